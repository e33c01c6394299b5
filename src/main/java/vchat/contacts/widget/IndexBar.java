/*
 * Draws a list of letters in equal slices of its height and maps a touch's y to one of them.
 * During a touch it moves the focused letter and reports to the listener; callers can also move
 * the focus with setFocusIndex. The focus stays on the last letter after the finger lifts.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of index letters. The focused letter is drawn highlighted; a touch reports the
 * letter under the finger at its start, at every change and at its end.
 */
public class IndexBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mNavigators = new ArrayList<>();
    /**
     * The highlighted letter, or -1 for none.
     */
    private int mFocusIndex = -1;
    /**
     * The letter under the finger during a touch, or -1 otherwise; compared on each move so that
     * only real changes are reported.
     */
    private int mTouchIndex = -1;
    private OnTouchingLetterChangeListener mListener;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setNavigators(List<String> navigators) {
        // The list is kept, not copied. A focus past its end moves to the last letter, which is -1
        // for an empty list.
        mNavigators = navigators == null ? new ArrayList<String>() : navigators;
        if (mFocusIndex >= mNavigators.size()) {
            mFocusIndex = mNavigators.size() - 1;
        }
        invalidate();
    }

    public List<String> getNavigators() {
        return mNavigators;
    }

    public void setFocusIndex(int index) {
        mFocusIndex = index;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangeListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Zero for an empty list keeps the division from failing; onTouchEvent returns before
        // using it in that case.
        return mNavigators.isEmpty() ? 0 : (float) getHeight() / mNavigators.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < mNavigators.size(); i++) {
            mPaint.setColor(i == mFocusIndex ? Color.parseColor("#3F7CFF") : Color.GRAY);
            mPaint.setFakeBoldText(i == mFocusIndex);
            float baseline = itemHeight * i + itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(mNavigators.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mNavigators.isEmpty()) {
            return false;
        }
        // A height of 520 with 26 letters gives 20 px slices, so y 95 is letter 4; a finger
        // dragged above the top or below the bottom clamps to the first or last letter.
        int index = (int) (event.getY() / itemHeight());
        index = Math.max(0, Math.min(mNavigators.size() - 1, index));
        String letter = mNavigators.get(index);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchIndex = index;
                setFocusIndex(index);
                if (mListener != null) {
                    // A start also counts as a change, so the listener gets both calls for the
                    // first letter.
                    mListener.onTouchingStart(letter);
                    mListener.onTouchingLetterChanged(letter);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    setFocusIndex(index);
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(letter);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                if (mListener != null) {
                    // Reported with the letter under the final position; the focus is not cleared.
                    mListener.onTouchingEnd(letter);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchingLetterChangeListener {
        void onTouchingLetterChanged(String s);

        void onTouchingStart(String s);

        void onTouchingEnd(String s);
    }
}
