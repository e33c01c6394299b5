/*
 * Shows a clear icon as the right compound drawable whenever the text is not empty, driven by a
 * TextWatcher. A lifted touch over the icon's area empties the text, which hides the icon through
 * the same watcher, and then tells the listener.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An edit text with a clear icon at its end while it holds text; tapping the icon empties it and
 * calls the listener.
 */
public class ClearableEditText extends AppCompatEditText {
    private Drawable mClearDrawable;
    private OnClearableClickListener mListener;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        // The bounds must be set, since setCompoundDrawables uses them as given; a 40 px text size
        // gives a 48 px icon.
        mClearDrawable.setBounds(0, 0, size, size);
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnClearableClickListener(OnClearableClickListener listener) {
        mListener = listener;
    }

    private void showClear(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and changes only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            if (mListener != null) {
                mListener.onClearBtnClick();
            }
            // The release is consumed and never reaches the edit text's own touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnClearableClickListener {
        void onClearBtnClick();
    }
}
