/*
 * Reserves a bar's height above each row whose data position is a key of headers, and paints that
 * bar under the rows in onDraw. onDrawOver then paints a bar over the top of the list, holding the
 * letter of the section the first visible row belongs to. The map is read on every pass, so it has
 * to match the adapter's current data.
 */
package vchat.contacts.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;

/**
 * Draws a letter bar above each row that starts a section (headers: data position to letter) and
 * a floating bar at the top with the current section's letter, pushed up by the next section's bar.
 * offset is the number of adapter rows before the data.
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {
    private final LinkedHashMap<Integer, String> mHeaders;
    private final int mOffset;
    private final int mBarHeight;
    private final int mTextLeft;
    private final Paint mBarPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingBarItemDecoration(Context context, LinkedHashMap<Integer, String> headers, int offset) {
        mHeaders = headers;
        mOffset = offset;
        float density = context.getResources().getDisplayMetrics().density;
        mBarHeight = (int) (24 * density);
        mTextLeft = (int) (20 * density);
        mBarPaint.setColor(Color.parseColor("#F5F5F5"));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                context.getResources().getDisplayMetrics()));
    }

    private int dataPosition(View view, RecyclerView parent) {
        // Rows before the data come out below zero.
        return parent.getChildAdapterPosition(view) - mOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, mHeaders.containsKey(dataPosition(view, parent)) ? mBarHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String letter = mHeaders.get(dataPosition(child, parent));
            if (letter != null) {
                // Drawn into the gap that getItemOffsets left above the child.
                drawBar(c, parent, child.getTop() - mBarHeight, letter);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = dataPosition(first, parent);
        String letter = null;
        // Keeps the last key at or below the row in insertion order; when keys were inserted in
        // ascending order, that is the row's own section.
        for (Integer start : mHeaders.keySet()) {
            if (start <= position) letter = mHeaders.get(start);
        }
        if (letter == null) return;
        int top = 0;
        // The next section's bar pushes the floating one up as it arrives.
        if (parent.getChildCount() > 1 && mHeaders.containsKey(position + 1)) {
            // With a 72 px bar and the first row's bottom at 50, the bar is drawn from -22,
            // sliding out as the next section's bar rises; once that bottom is 72 or more, the bar
            // stays at 0.
            top = Math.min(0, first.getBottom() - mBarHeight);
        }
        drawBar(c, parent, top, letter);
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String letter) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mBarHeight, mBarPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // The baseline centres the text vertically in the bar.
        c.drawText(letter, parent.getPaddingLeft() + mTextLeft,
                top + mBarHeight / 2f - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }
}
