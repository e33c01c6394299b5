/*
 * Binds one contact into a search-result row the same way as the contact list row: letter avatar,
 * circular network image with that letter as placeholder, name, remark and four child click
 * targets. It then locks the row's swipe menu so the row cannot be swiped open.
 */
package vchat.contacts.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;

import vchat.common.greendao.contact.ContactBean;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.contacts.R;
import vchat.contacts.widget.SwipeMenuLayout;
import vchat.core.imageloader.ImageLoaderUtil;

@Keep
public class ContactViewSearchHolder extends BaseViewHolder {

    public ContactViewSearchHolder(View view) {
        super(view);
    }

    public void bindBean(ContactViewSearchHolder helper, final ContactBean contactBean) {
        String avatarStr = contactBean.getFirstName();
        // A leading digit in the display title becomes the avatar text instead of the first name.
        // An empty title makes substring(0, 1) throw.
        if (contactBean.getShowTitle().substring(0, 1).matches("[0-9]"))
            avatarStr = contactBean.getShowTitle().substring(0, 1);
        TextDrawable ivHeadPlacehold = TextDrawable.builder().buildRound(avatarStr, ContextCompat.getColor(helper.itemView.getContext(), R.color.common_color_primary_blue));
        if (!TextUtils.isEmpty(contactBean.avatar)) {
            ImageLoaderUtil.getInstance().loadImageWithCircle(contactBean.avatar, helper.getView(R.id.iv_head), ivHeadPlacehold);
        } else {
            ((AppCompatImageView) helper.getView(R.id.iv_head)).setImageDrawable(ivHeadPlacehold);
        }
        helper.setText(R.id.tv_name, contactBean.getShowTitle());
        helper.setText(R.id.tv_remark, contactBean.getShowRemark());

        // Child clicks are registered before the swipe menu is disabled, so taps still reach the
        // adapter even though swiping is off.
        helper.addOnClickListener(R.id.container_contact, R.id.iv_call_audio, R.id.iv_call_video, R.id.tv_add_black);

        ((SwipeMenuLayout) helper.getView(R.id.swipe_menu)).setSwipeEnable(false);
    }
}
