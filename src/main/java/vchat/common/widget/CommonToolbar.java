/*
 * Inflates common_toolbar into itself and offers chained setters for the back arrow and the title.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vchat.common.R;

/**
 * Title bar with a back arrow on the left and the title in the middle.
 */
public class CommonToolbar extends FrameLayout {

    public interface LeftClickListener {
        void click();
    }

    public CommonToolbar(Context context) {
        this(context, null);
    }

    public CommonToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With this as the root, the layout's views become children, so findViewById in the
        // setters finds them.
        LayoutInflater.from(context).inflate(R.layout.common_toolbar, this);
    }

    /**
     * The back arrow calls listener.
     */
    public CommonToolbar leftClick(final LeftClickListener listener) {
        // Each call replaces the earlier listener; a null listener fails only when the arrow is
        // tapped.
        findViewById(R.id.iv_toolbar_left).setOnClickListener(v -> listener.click());
        return this;
    }

    public CommonToolbar show(String title) {
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(title);
        return this;
    }
}
