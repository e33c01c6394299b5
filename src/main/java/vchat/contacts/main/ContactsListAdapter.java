/*
 * Contact list adapter that hands the binding of each row to ContactViewHolder.bindBean.
 */
package vchat.contacts.main;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import vchat.common.greendao.contact.ContactBean;
import vchat.contacts.R;
import vchat.contacts.viewholder.ContactViewHolder;

public class ContactsListAdapter extends BaseQuickAdapter<ContactBean, ContactViewHolder> {
    public ContactsListAdapter() {
        super(R.layout.contacts_recycler_item_contact);
    }


    @Override
    protected void convert(ContactViewHolder helper, ContactBean item) {

        helper.bindBean(helper, item);
    }

    /**
     * Only swaps mData, turning null into an empty list; nothing here notifies the adapter, so
     * callers must refresh the view themselves.
     */
    public void setData(@Nullable List<ContactBean> data) {
        this.mData = null == data ? new ArrayList<>() : data;
    }
}
