package vchat.contacts.main;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import vchat.common.greendao.contact.ContactBean;

/**
 * description : 优化通讯录adapter性能，使用DiffUtil
 */

public class ContactListDiffCallback extends DiffUtil.Callback {

    /**
     * This is the adapter's data list as returned when the callback is built.
     */
    private List<ContactBean> oldContacts;

    private List<ContactBean> newContacts;

    private BaseQuickAdapter mAdapter;

    public ContactListDiffCallback(BaseQuickAdapter adapter, List<ContactBean>newContacts){
        mAdapter = adapter;
        oldContacts = mAdapter.getData();
        this.newContacts = newContacts;
    }

    @Override
    public int getOldListSize() {
        // The item count includes the adapter's non-data rows as well as contacts.
        return mAdapter.getItemCount();
    }

    @Override
    public int getNewListSize() {
        // The new size adds the same non-data rows. For example, with 2 extra rows, 10 old
        // contacts and 12 new ones, the old size is 12 and the new size is 14.
        return (newContacts.size() + mAdapter.getItemCount()) - mAdapter.getData().size();
    }

    /**
     * Called by the DiffUtil to decide whether two objects represent the same Item.
     * For example, if your items have unique ids, this method should check their id equality.
     *
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     * @return True if the two items represent the same object or false if they are different.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Every position pair counts as the same item, so only areContentsTheSame decides which
        // rows are reported as changed.
        return true;
    }

    /**
     * Called by the DiffUtil when it wants to check whether two items have the same data.
     * DiffUtil uses this information to detect if the contents of an item has changed.
     * <p>
     * DiffUtil uses this method to check equality instead of {@link Object#equals(Object)}
     * so that you can change its behavior depending on your UI.
     * For example, if you are using DiffUtil with a
     * {@link androidx.recyclerview.widget.RecyclerView.Adapter RecyclerView.Adapter}, you should
     * return whether the items' visual representations are the same.
     * <p>
     * This method is called only if {@link #areItemsTheSame(int, int)} returns
     * {@code true} for these items.
     *
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list which replaces the
     *                        oldItem
     * @return True if the contents of the items are the same or false if they are different.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        // Empty lists, and positions outside either list's data rows, always count as unchanged.
        if(!oldContacts.isEmpty() && !newContacts.isEmpty()) {
            int header = mAdapter.getHeaderLayoutCount();
            if (oldItemPosition >= header && oldItemPosition < (header + mAdapter.getData().size())
                    && newItemPosition >= header && newItemPosition < header + newContacts.size()) {
                // Phones are compared as text, so two null telephones both become "null" and
                // match.
                String oldContactPhone = String.valueOf(oldContacts.get(oldItemPosition - header).getTelephone());
                String newContactPhone = String.valueOf(newContacts.get(newItemPosition - header).getTelephone());
                return oldContactPhone.equals(newContactPhone);
            }
        }
        return true;
    }
}
