/*
 * Inflates the beauty layout into the given container and wires the control to the renderer. Only
 * item descriptions are passed on to the caller's listener; the category and item ids go nowhere.
 */
package vchat.video.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.faceunity.FURenderer;

import vchat.video.R;
import vchat.video.faceunity.ui.BeautyControlView;
import vchat.video.faceunity.ui.adapter.EffectRecyclerAdapter;

/**
 * 美颜控制面板: the beauty control in its container, driving the renderer.
 */
public class BeautyPanel {

    private final BeautyControlView mBeautyControl;

    public BeautyPanel(ViewGroup container, FURenderer fuRenderer, EffectRecyclerAdapter.OnDescriptionChangeListener listener) {
        LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fu_beauty, container, true);
        mBeautyControl = container.findViewById(R.id.fu_beauty_control);
        // FURenderer is the control's OnFUControlListener, so each bar drag reaches the renderer
        // directly.
        mBeautyControl.setOnFUControlListener(fuRenderer);
        mBeautyControl.setOnDescriptionShowListener(new BeautyControlView.OnDescriptionShowListener() {
            @Override
            public void onDescriptionShowListener(int description) {
                // The listener is called without a null check, so the caller must supply one.
                listener.onDescriptionChangeListener(description);
            }

            @Override
            public void setCheckBoxId(int id) {
            }

            @Override
            public void setBeautyBoxId(int id) {
            }
        });
        mBeautyControl.onResume();
    }

    public BeautyControlView getBeautyControlView() {
        return mBeautyControl;
    }
}
