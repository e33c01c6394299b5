package vchat.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import vchat.common.R;

/**
 * A loading state over a screen: a small dialog that plays a Lottie animation from the assets
 * with a text under it, until hidden.
 */
public class StateHelper {

    private final Activity mActivity;
    private Dialog mDialog;
    private LottieAnimationView mLottie;
    private TextView mTvStatus;

    public StateHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows text and plays the Lottie animation in lottieAsset (a file in the assets), looping.
     */
    public void show(String text, String lottieAsset) {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.core_CustomProgressDialog);
            View view = View.inflate(mActivity, R.layout.common_dialog_loading_status, null);
            mLottie = view.findViewById(R.id.lottie_loading);
            mTvStatus = view.findViewById(R.id.tv_status);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
        }
        mTvStatus.setText(text);
        mLottie.setAnimation(lottieAsset);
        mLottie.setRepeatCount(LottieDrawable.INFINITE);
        mLottie.playAnimation();
        if (!mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mLottie.cancelAnimation();
            mDialog.dismiss();
        }
    }
}
