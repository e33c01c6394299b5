/*
 * Lays the first child across the full width and the other children side by side to its right,
 * then reveals them by scrolling its content left by up to their total width. A horizontal drag
 * past the touch slop is taken from the children and followed, and a release snaps open or shut at
 * half the menu width with a short animation. The static sViewCache holds the open row and is
 * shared by every instance, so touching another row closes that one first.
 */
package vchat.contacts.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child is the content and whose other children form a menu at its right. A
 * left swipe reveals the menu; only one row's menu is open at a time (getViewCache()).
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Set by smoothExpand, and cleared by smoothClose or by detachment of that row.
     */
    private static SwipeMenuLayout sViewCache;
    private final int mTouchSlop;
    /**
     * The sum of the measured widths of the visible menu children, which is the farthest the
     * content can scroll.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private boolean mSwipeEnable = true;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return sViewCache;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                height = Math.max(height, child.getMeasuredHeight());
            } else {
                // Each menu item keeps its own width and, once the content has a height, takes
                // exactly that height, so the buttons fill the row.
                child.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                        height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                                : getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int width = i == 0 ? r - l : child.getMeasuredWidth();
            // With a 1080 px row and two 200 px buttons, the menu lies from 1080 to 1480, off
            // screen until scrolled, and mMenuWidth is 400.
            child.layout(left, 0, left + width, b - t);
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                // A new touch on any row closes a different row's open menu; taps are not
                // intercepted, so children still get their clicks.
                if (sViewCache != null && sViewCache != this) {
                    sViewCache.smoothClose();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Only horizontal distance is checked; once it passes the slop, the parent is
                    // asked not to intercept the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll, which is kept between closed and fully
                // open.
                int x = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                mLastX = ev.getX();
                mDragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Past half opens the menu: with a 400 px menu, 210 opens and 190 closes. A
                    // touch with no drag leaves the state as it is.
                    if (getScrollX() > mMenuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothExpand() {
        sViewCache = this;
        animateTo(mMenuWidth);
    }

    public void smoothClose() {
        if (sViewCache == this) {
            sViewCache = null;
        }
        animateTo(0);
    }

    private void animateTo(int scrollX) {
        // A running animation is cancelled so two never fight over the scroll; the new one starts
        // from wherever the old one stopped.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), scrollX);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared field so it no longer refers to a row that has left the window.
        if (sViewCache == this) {
            sViewCache = null;
        }
        super.onDetachedFromWindow();
    }
}
