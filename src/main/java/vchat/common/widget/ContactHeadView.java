/*
 * Inflates the contacts header layout and exposes its video, sync, call history and search views
 * as public fields for the owner to wire up. Each touch on the header itself reports to the
 * ScrollListener that the list is at its top, and then goes on to normal FrameLayout handling.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import vchat.common.R;

public class ContactHeadView extends FrameLayout {

    private ScrollListener mScrollListener;

    public AppCompatImageView mIvVideo;//进入视频页面
    public AppCompatImageView mIvSynContact;//同步通讯录
    public RecyclerView rvCallHistory;

    public ConstraintLayout mContactSearch;
    public TextView mTvContacts;
    public AppCompatImageView mIvContactClose;

    public ContactHeadView(Context context) {
        this(context, null);
    }

    public ContactHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent, so the root's layout_ attributes are not applied; addView
        // gives it this FrameLayout's default layout params instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_contacts_head, null, false);
        addView(view);

        // These fields are null if the layout lacks a matching id.
        mIvVideo = view.findViewById(R.id.iv_go_video_layout);
        mIvSynContact = view.findViewById(R.id.iv_synchronize_address_book);
        rvCallHistory = view.findViewById(R.id.rv_call_history);

        mContactSearch = view.findViewById(R.id.container_search);
        mTvContacts = view.findViewById(R.id.tv_contacts);
        mIvContactClose = view.findViewById(R.id.iv_contact_close);
    }

    public void set(int scrollY, int contactsHeadUsageHeight) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports at-top for every event type, DOWN included, and only when a listener has been
        // set.
        if (mScrollListener != null) {
            mScrollListener.onScrollAtTop(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Passing null stops the reports.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }
}
