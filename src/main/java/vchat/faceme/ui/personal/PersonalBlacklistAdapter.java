/*
 * Binds each blocked ContactBean to a row showing its display title, its formatted id and a round
 * avatar, with a round initial drawable passed to the image loader. The options icon is registered
 * for child clicks, which the blacklist activity turns into the unblock popup.
 */
package vchat.faceme.ui.personal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import vchat.common.greendao.contact.ContactBean;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.core.imageloader.ImageLoaderUtil;
import vchat.faceme.R;

public class PersonalBlacklistAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    public PersonalBlacklistAdapter(int layoutResId, @Nullable List<ContactBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        helper.setText(R.id.tv_name, item.getShowTitle());
        // userId is converted with toString, so it must not be null.
        helper.setText(R.id.tv_id, String.format(mContext.getString(R.string.common_id), item.userId.toString()));

        Drawable drawable = getNickNameDrawable(item);
        ImageLoaderUtil.getInstance().loadImageWithCircle(item.avatar, (ImageView) helper.getView(R.id.iv_avatar), drawable);

        helper.addOnClickListener(R.id.iv_options);

    }

    /**
     * The initial is getFirstName(), unless the show title starts with an ASCII digit, in which
     * case that digit is used: a title of "138..." gives "1". getShowTitle() must be non-empty, or
     * substring(0, 1) throws.
     */
    private Drawable getNickNameDrawable(ContactBean contact) {
        String first = contact.getFirstName();
        if (contact.getShowTitle().substring(0, 1).matches("[0-9]")) {
            first = contact.getShowTitle().substring(0, 1);
        }
        return TextDrawable.builder().beginConfig()
                .textColor(Color.WHITE)
                .fontSize(SizeUtils.dp2px(25))
                .endConfig()
                .buildRound(first, ContextCompat.getColor(mContext, R.color.common_color_primary_blue));
    }
}
