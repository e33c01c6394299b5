/*
 * Recycler adapter that binds call-history messages to rows, each with a round avatar, the display
 * title and an optional time label. The avatar is loaded from the caller's URL with a letter
 * placeholder, or shows only the placeholder when the URL is empty. The time label appears only
 * for answer-start records that never connected, and getTimeDifferenceStr formats it relative to
 * the current date.
 */
package vchat.contacts.main;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import vchat.common.greendao.im.ImMessageBean;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.contacts.ContactsInitLogic;
import vchat.contacts.R;
import vchat.core.imageloader.ImageLoaderUtil;

public class ContactsCallHistoryAdapter extends BaseQuickAdapter<ImMessageBean, BaseViewHolder> {
    public ContactsCallHistoryAdapter() {
        super(R.layout.contacts_recycler_item_call_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImMessageBean imMessageBean) {
        String headName = imMessageBean.getFirstName();
        // getShowTitle must be non-empty, since substring(0, 1) needs one character; when the
        // title starts with a digit, that digit replaces the first name as the placeholder letter.
        if (imMessageBean.getShowTitle().substring(0, 1).matches("[0-9]")) {
            headName = imMessageBean.getShowTitle().substring(0, 1);
        }
        TextDrawable ivHeadPlacehold = TextDrawable.builder().buildRound(headName, ContextCompat.getColor(helper.itemView.getContext(), R.color.common_color_primary_blue));
        if (!TextUtils.isEmpty(imMessageBean.getCallUserInfo().avatar)) {
            ImageLoaderUtil.getInstance().loadImageWithCircle(imMessageBean.getCallUserInfo().avatar, helper.getView(R.id.iv_head), ivHeadPlacehold);
        } else {
            ((AppCompatImageView) helper.getView(R.id.iv_head)).setImageDrawable(ivHeadPlacehold);
        }

        helper.setText(R.id.tv_name, imMessageBean.getShowTitle());
        // An answer-start action with no connection time marks a call that is still dialing; the
        // label prefers the start time, then the disconnect time, and is hidden when both are
        // null.
        if("action_type_answer_start".equals(imMessageBean.actionStartType) && imMessageBean.timeConnection == null){
            //表示从未连接过，表示是通话还未开始的数据，主要表示拨号中的状态
            if(imMessageBean.timeStart != null){
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, getTimeDifferenceStr(imMessageBean.timeStart));
            } else if(imMessageBean.timeDisconnection != null){
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, getTimeDifferenceStr(imMessageBean.timeDisconnection));
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
        }
    }

    /**
     * Formats the time as HH:mm for today, as the yesterday or day-before-yesterday string for one
     * or two days back in the same year, and as yyyy/MM/dd otherwise.
     */
    private String getTimeDifferenceStr(long timeStart){
        // values below this are taken as seconds and converted to milliseconds
        if(timeStart<1000000000000L){
            // For example, 1700000000 is read as seconds and becomes 1700000000000 milliseconds.
            timeStart = timeStart*1000;
        }
        Calendar calendarSend = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        calendarSend.setTime(new Date(timeStart));

        SimpleDateFormat dayFromat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat hourFromat = new SimpleDateFormat("HH:mm");
        boolean sameYear = calendarSend.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR);
        if(sameYear && calendarSend.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)){
            return hourFromat.format(new Date(timeStart));
        } else if (sameYear && calendarNow.get(Calendar.DAY_OF_YEAR) - calendarSend.get(Calendar.DAY_OF_YEAR) == 1){
            return ContactsInitLogic.getApplication().getString(R.string.contacts_time_yesterday);
        } else if (sameYear && calendarNow.get(Calendar.DAY_OF_YEAR) - calendarSend.get(Calendar.DAY_OF_YEAR) == 2){
            return ContactsInitLogic.getApplication().getString(R.string.contacts_time_before_yesterday);
        } else {
            return dayFromat.format(new Date(timeStart));
        }
    }
}
