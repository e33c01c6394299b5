/*
 * Draws a wheel of strings centred on mSelected, with extra rows above and below, shifted by the
 * drag offset while a finger moves. On release the drag or tap becomes a whole number of rows. The
 * selection moves by that many, wrapping through indexAt when looping and clamped to the list when
 * not, and the offset goes back to zero.
 */
package vchat.common.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the centred one is selected; dragging turns the wheel and it settles on
 * the nearest item when let go. Without looping it stops at the first and the last item.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();

    private List<String> mItems = new ArrayList<>();
    private boolean mLoop = true;
    /**
     * Index of the centred item; setCurrentPosition stores it without a range check.
     */
    private int mSelected;
    /** The drag in progress, in pixels; positive turns towards earlier items. */
    private float mOffset;
    private float mDownY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setTextSize(textSize * 0.85f);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setNotLoop() {
        mLoop = false;
    }

    /**
     * The given list itself is kept, and the selection goes back to the first item.
     */
    public void setItems(List<String> items) {
        mItems = items;
        mSelected = 0;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterPaint.setColor(color);
    }

    public void setOuterTextColor(int color) {
        mOuterPaint.setColor(color);
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
    }

    public int getSelectedItem() {
        return mSelected;
    }

    public void setCurrentPosition(int position) {
        mSelected = position;
        invalidate();
    }

    /**
     * Each row is 2.2 times the centre text size: 18 sp at a scaled density of 3 gives 54 px text
     * and 118.8 px rows.
     */
    private float itemHeight() {
        return mCenterPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always five rows, whatever the height spec asks; the width follows the
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight() * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mDividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mDividerPaint);
        // Rows -3 to 3 are drawn, one beyond each visible edge, so a row dragged in from outside
        // is already painted.
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
            int index = indexAt(mSelected + row);
            if (index < 0) {
                continue;
            }
            float y = centerY + row * h + mOffset;
            // Only a row within half a row of the centre gets the larger centre paint.
            Paint paint = Math.abs(y - centerY) < h / 2 ? mCenterPaint : mOuterPaint;
            canvas.drawText(mItems.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /** The item at a wheel position, or -1 past either end when not looping. */
    private int indexAt(int position) {
        int size = mItems.size();
        if (mLoop) {
            // The double modulo wraps negatives too: with 10 items, position -1 gives 9 and
            // position 12 gives 2.
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = event.getY() - mDownY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = event.getY() - mDownY;
                // a tap selects the row it lands on, a drag the row brought to the centre
                int rows = Math.abs(moved) < itemHeight() / 4
                        ? Math.round((event.getY() - getHeight() / 2f) / itemHeight())
                        : -Math.round(moved / itemHeight());
                // With 100 px rows in a 500 px view, a tap at y 420 gives round(1.7) = 2, two rows
                // below; a drag of +160 px gives -2, two earlier items. Without looping the target
                // is clamped to the first or last item.
                int target = mSelected + rows;
                mSelected = mLoop ? indexAt(target) : Math.max(0, Math.min(mItems.size() - 1, target));
                mOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
