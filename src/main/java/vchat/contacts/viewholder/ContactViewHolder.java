/*
 * Binds one contact into a list row. It picks the avatar text and builds a round blue letter
 * drawable, then shows either that drawable or a circular network image that uses it as
 * placeholder. It then fills the name and remark and registers the row's clickable children.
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
import vchat.core.imageloader.ImageLoaderUtil;

@Keep
public class ContactViewHolder extends BaseViewHolder {

    public ContactViewHolder(View view) {
        super(view);
    }

    public void bindBean(ContactViewHolder helper, final ContactBean contactBean) {
        String avatarStr = contactBean.getFirstName();
        // When the display title starts with a digit, that digit replaces the first name as avatar
        // text; for example, a title of "5551234" shows "5". The title must not be empty, since
        // substring(0, 1) throws on an empty string.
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

        // Taps on these four views reach the adapter's child-click listener instead of the row's
        // item click.
        helper.addOnClickListener(R.id.container_contact, R.id.iv_call_audio, R.id.iv_call_video, R.id.tv_add_black);
    }
}
