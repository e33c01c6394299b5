/*
 * A RecyclerView that, on each move event, reports its vertical scroll offset and whether the list
 * is at its top to a ScrollListener, so a parent header can react. After every event it lets
 * parents intercept touches again.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ContactsRecyclerView extends RecyclerView {
    private static String TAG = ContactsRecyclerView.class.getName();
    /**
     * Raw screen Y of the latest move seen while the list was at its top.
     */
    public float mCurrentY;
    private ScrollListener mScrollListener;//父容器HeadView的滑动监听

    public ContactsRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ContactsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    /**
     * 滑动时通知监听器当前是否处于列表顶部
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.mScrollListener != null) {

                // Needs a LinearLayoutManager; any other manager makes this cast throw.
                LinearLayoutManager manager = (LinearLayoutManager) this.getLayoutManager();
                int position = manager.findFirstCompletelyVisibleItemPosition();
                this.mScrollListener.onScroll(this.computeVerticalScrollOffset());
                // An empty list counts as at top. findFirstCompletelyVisibleItemPosition returns
                // -1 when no item is fully visible, which reports not at top.
                if (this.getChildAt(0) == null || position == 0) { //滑动到顶部了

                    mCurrentY = ev.getRawY();
                    this.mScrollListener.onScrollAtTop(true);
                } else {
                    this.mScrollListener.onScrollAtTop(false);
                }
            }
        }
        boolean handled = super.onTouchEvent(ev);
        // Clears any disallow-intercept a child set during this event, so parents can take over on
        // the next one.
        requestDisallowInterceptTouchEvent(false);
        return handled;
    }
}
