/*
 * Inflates a title, a switch and a state label into this frame, and keeps the label showing the
 * positive or negative text that matches the switch. setState stores both texts and sets the
 * switch, and addListener updates the label on each change before passing the new state on.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import vchat.common.R;

public class CommonSwitchLayout extends FrameLayout {

    private String mNegativeState = "";
    private String mPositiveState = "";

    public interface SwitchListener {
        void switched(boolean isSwitch);
    }

    public CommonSwitchLayout(Context context) {
        super(context);
        init(context);
    }

    public CommonSwitchLayout(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonSwitchLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached straight to this frame, so its views can be found with
        // findViewById on this.
        LayoutInflater.from(context).inflate(R.layout.common_switch_layout, this);
    }

    public CommonSwitchLayout setTitle(String title){
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        return this;
    }

    /**
     * Both texts stay empty until this is called. If a listener is already added, a setChecked
     * that changes the state also calls it.
     */
    public CommonSwitchLayout setState(String negative, String positive, boolean state){
        mNegativeState = negative;
        mPositiveState = positive;
        ((SwitchCompat) findViewById(R.id.sc)).setChecked(state);
        ((TextView) findViewById(R.id.tv_state)).setText(state ? positive : negative);
        return this;
    }

    /**
     * Replaces any earlier listener on the switch, so only the last one receives changes; a null
     * listener would fail on the first toggle.
     */
    public void addListener(final SwitchListener listener){
        ((SwitchCompat) findViewById(R.id.sc)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ((TextView) findViewById(R.id.tv_state)).setText(isChecked ? mPositiveState : mNegativeState);
                listener.switched(isChecked);
            }
        });
    }

}
