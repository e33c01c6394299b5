/*
 * Stacks its children vertically, each the pager's full size, and shows the first or the second by
 * scrolling its own content between 0 and its height. onInterceptTouchEvent takes a vertical drag
 * from the children only when the page flags allow leaving the current page. onTouchEvent then
 * follows the finger and, on release, picks a page by a quarter-height threshold and animates
 * there through the Scroller and computeScroll. Callers push the flags in: topScrollViewIsBottom
 * by direct assignment, the app bar and list state through the setters.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-page vertical pager: the first child (the camera page) on top, the second (the contacts
 * page) below it. A pull up while the top page is at its bottom, or a pull down while the contacts
 * list is at its top with the app bar expanded, moves to the other page; scrollToBottom and
 * scrollToTop do it in code. Every scroll reports the scrolled height to the listeners.
 */
public class PullUpToLoadMore extends ViewGroup {
    /**
     * Set by callers; scrollToTop clears it, so it must be set again before the next pull up is
     * taken.
     */
    public boolean topScrollViewIsBottom;
    private boolean mBottomScrollViewIsInTop = true;
    private boolean mAppbarExpanded = true;
    private int mRvPosition;
    /**
     * 0 while the first page is shown, 1 for the second; set as soon as a page animation starts,
     * not when it ends.
     */
    private int mCurrentPosition;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();

    public PullUpToLoadMore(Context context) {
        this(context, null);
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void setAppbarExpanded(boolean expanded) {
        mAppbarExpanded = expanded;
    }

    public void setBottomScrollVIewIsInTop(boolean isInTop, int visibleAppBarHeight) {
        mBottomScrollViewIsInTop = isInTop;
    }

    /** The first contacts row the index bar went to; only row 0 lets a pull down leave the page. */
    public void setRvPosition(int position) {
        mRvPosition = position;
        if (position > 0) {
            mBottomScrollViewIsInTop = false;
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void scrollToBottom() {
        smoothScrollTo(getHeight());
        mCurrentPosition = 1;
    }

    public void scrollToTop() {
        smoothScrollTo(0);
        mCurrentPosition = 0;
        topScrollViewIsBottom = false;
    }

    /**
     * Stops any running animation so the new target replaces it, then scrolls from the current
     * offset over 300 ms; the invalidation makes the framework call computeScroll on each frame.
     */
    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : mScrollListeners) {
            listener.onScroll(t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits i view heights down, so a scroll of exactly one height shows the second
            // child.
            child.layout(0, top, r - l, top + b - t);
            top += b - t;
        }
        // After a size change on the second page the offset is reset to the new height, so that
        // page stays aligned.
        if (changed && mCurrentPosition == 1) {
            scrollTo(0, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point; a negative value means the finger went up.
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) < mTouchSlop) break;
                if (mCurrentPosition == 0 && dy < 0 && topScrollViewIsBottom) {
                    return true;
                }
                if (mCurrentPosition == 1 && dy > 0 && mAppbarExpanded && mBottomScrollViewIsInTop
                        && mRvPosition <= 0) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up by 10 px raises the offset by 10 px, and the clamp keeps it
                // between the two pages. After an interception mLastY still holds the down point,
                // so the first move covers the whole distance since then.
                int y = (int) (getScrollY() + mLastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a height of 1600, a release past 400 on the first page goes down. On the
                // second page the offset must stay above 1200 or the pager returns up, so a pull
                // of a quarter height in either direction switches pages.
                if (mCurrentPosition == 0 ? getScrollY() > getHeight() / 4 : getScrollY() > getHeight() * 3 / 4) {
                    scrollToBottom();
                } else {
                    scrollToTop();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Told the scrolled height on every scroll of the pager. */
    public interface OnScrollListener {
        void onScroll(int scrolledHeight);
    }
}
