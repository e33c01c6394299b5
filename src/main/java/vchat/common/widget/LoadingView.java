/*
 * Shows a loading spinner, or an error panel with an icon, a message and a retry button, over a
 * container looked up by id in the given activity. One panel is inflated in the constructor and
 * kept. Each display method attaches it through cover() when it is not attached yet, then switches
 * which of its two inner views is visible. dismissLayoutView() detaches it again.
 */
package vchat.common.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

import vchat.common.R;

/**
 * Covers a container of the screen with a loading view, or with an error view that offers a
 * retry, until dismissed.
 */
public class LoadingView {

    private final ViewGroup mContainer;
    private final View mLayout;
    private final View mLoading;
    private final View mError;
    private final ImageView mErrorIcon;
    private final TextView mErrorText;
    private final View mRetry;

    public LoadingView(Activity activity, @IdRes int containerId) {
        mContainer = activity.findViewById(containerId);
        // Inflated against the container so it gets that container's layout params, but left
        // unattached; cover() adds it when it is first shown.
        mLayout = LayoutInflater.from(activity).inflate(R.layout.common_layout_loading, mContainer, false);
        mLoading = mLayout.findViewById(R.id.pb_loading);
        mError = mLayout.findViewById(R.id.layout_error);
        mErrorIcon = mLayout.findViewById(R.id.iv_error);
        mErrorText = mLayout.findViewById(R.id.tv_error);
        mRetry = mLayout.findViewById(R.id.bt_retry);
    }

    public void displayLoadView() {
        cover();
        mLoading.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the retry click listener, so a click runs only the latest callback.
     */
    public void displayErrorView(@DrawableRes int icon, String msg, Retry retry) {
        cover();
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
        mErrorIcon.setImageResource(icon);
        mErrorText.setText(msg);
        mRetry.setOnClickListener(v -> retry.retry());
    }

    public void dismissLayoutView() {
        mContainer.removeView(mLayout);
    }

    /**
     * The parent check keeps repeated display calls from adding the panel twice, which addView
     * would reject with an exception.
     */
    private void cover() {
        if (mLayout.getParent() == null) {
            mContainer.addView(mLayout);
        }
    }

    public interface Retry {
        void retry();
    }
}
