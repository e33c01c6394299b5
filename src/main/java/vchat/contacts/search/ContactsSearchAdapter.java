/*
 * List adapter that inflates the contact row layout for each ContactBean and lets
 * ContactViewSearchHolder do all the binding.
 */
package vchat.contacts.search;

import com.chad.library.adapter.base.BaseQuickAdapter;

import vchat.common.greendao.contact.ContactBean;
import vchat.contacts.R;
import vchat.contacts.viewholder.ContactViewSearchHolder;

public class ContactsSearchAdapter extends BaseQuickAdapter<ContactBean, ContactViewSearchHolder> {

  public ContactsSearchAdapter() {
    super(R.layout.contacts_recycler_item_contact);
  }

  @Override
  protected void convert(ContactViewSearchHolder helper, ContactBean item) {
    // The holder receives itself as well as the item.
    helper.bindBean(helper, item);
  }
}
