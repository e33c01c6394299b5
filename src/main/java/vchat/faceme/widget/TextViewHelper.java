package vchat.faceme.widget;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import vchat.faceme.R;

/**
 * Fits a one-line text into a width by making its text size smaller.
 */
public class TextViewHelper {

    /** The text is never made smaller than this share of the view's own size. */
    private static final float MIN_SCALE = 0.5f;

    /**
     * Sets the largest text size, up to the view's own (first) size, at which text takes at most
     * maxWidth pixels, padding included.
     */
    public void adjustTvTextSize(TextView tv, int maxWidth, String text) {
        Object first = tv.getTag(R.id.text_view_helper_size);
        float size = first instanceof Float ? (Float) first : tv.getTextSize();
        tv.setTag(R.id.text_view_helper_size, size);
        float min = size * MIN_SCALE;
        int available = maxWidth - tv.getPaddingLeft() - tv.getPaddingRight();
        Paint paint = new Paint(tv.getPaint());
        paint.setTextSize(size);
        while (size > min && text != null && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
