/*
 * A ViewPager of StartFragment pages that tells a ScrollListener whether the current page is
 * scrolled to its bottom, and keeps drags inside a page that scrolls sideways or that moves mainly
 * up and down. Its adapter records each fragment it creates by position; page selection, or the
 * first touch, uses that map to find the current fragment. smoothScroll moves the pager's own
 * content vertically with a Scroller that computeScroll advances frame by frame.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vchat.common.base.view.StartFragment;

public class HeaderViewPager extends ViewPager {

    /**
     * Raw screen coordinates of the previous touch event, used to measure each move step.
     */
    private int lastX, lastY;
    private HeadViewPagerAdapter mAdapter;
    private ScrollListener mScrollListener;//父容器HeadView的滑动监听

    private StartFragment mCurrentFragment;
    Scroller scroller = new Scroller(getContext());

    public HeaderViewPager(Context context) {
        super(context);
        init();
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置好哪个Fragment是否滑动到底部了
                if (HeaderViewPager.this.mScrollListener != null) {
                    // Resets the bottom state to false on a page change; the next move reports the
                    // new page's own state.
                    HeaderViewPager.this.mScrollListener.onScrollAtBottom(false);
                }

                // Null if the adapter has not yet created a fragment for this position.
                HeaderViewPager.this.mCurrentFragment = mAdapter.getCurrentFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before any page selection, the first touch takes page 0 from the adapter; without an
        // adapter the event goes straight to ViewPager.
        if (mCurrentFragment == null) {
            if (mAdapter == null) {
                return super.onTouchEvent(event);
            } else {
                mCurrentFragment = mAdapter.getCurrentFragment(0);
            }

        }
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && this.mScrollListener != null
                && mCurrentFragment != null) {
            mScrollListener.onScrollAtBottom(mCurrentFragment.isScrollToBottom());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int dealtX = 0;
        int dealtY = 0;

        // ViewPager always sees the event, so it keeps tracking the gesture even when the result
        // below is overridden.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (mCurrentFragment != null
                && mCurrentFragment.isHorizontalScrollable()) {
            intercepted = false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // The deltas start at zero on each call, so only the step since the previous event
                // is compared; a move from (100,200) to (103,210) gives 3 against 10, and the
                // pager does not intercept.
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // 纵向滑动时不拦截
                if (dealtX < dealtY) {
                    intercepted = false;
                }
                if (this.mScrollListener != null
                        && mCurrentFragment != null) {
                    mScrollListener.onScrollAtBottom(
                            mCurrentFragment.isScrollToBottom());
                }
                break;

        }
        return intercepted;
    }

    public void setAdapter(@Nullable HeadViewPagerAdapter adapter) {
        // A typed reference is kept for getCurrentFragment. Adapters passed through ViewPager's
        // own setAdapter(PagerAdapter) skip this method and leave mAdapter null.
        this.mAdapter = adapter;
        super.setAdapter(adapter);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before each dispatch, undoing any disallow-intercept request so parents keep their
        // chance at every event.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    public void smoothScroll(int y) {

        // y is an absolute target, so with scrollY 40 and y 100 the Scroller moves 60 pixels down
        // over its default duration.
        int dy = y - getScrollY();
        scroller.startScroll(getScrollX(), getScrollY(), 0, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Applies smoothScroll's Scroller, then lets the pager settle its own pages.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Each step schedules another redraw until the Scroller finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    public static class HeadViewPagerAdapter extends FragmentPagerAdapter {
        private List<StartFragment> mList;
        /**
         * Holds whatever instantiateItem returns, which can be a fragment restored by the
         * FragmentManager rather than the one in mList.
         */
        private Map<Integer, StartFragment> map = new HashMap<>();

        public HeadViewPagerAdapter(@NonNull FragmentManager fm, List<StartFragment> list) {
            super(fm);
            mList = list;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            // A null list shows no pages.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 保存引用
            StartFragment fragment = (StartFragment) super.instantiateItem(container, position);
            map.put(position, fragment);
            return fragment;

        }

        public StartFragment getCurrentFragment(int position) {
            return map.get(position);
        }

    }
}
