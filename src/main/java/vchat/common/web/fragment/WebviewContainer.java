/*
 * Vertical LinearLayout that stacks an optional title bar, a thin progress bar and a WebView, and
 * passes title-bar calls on to its WebTitleBarManager. The constructors create the bar and
 * progress views but do not attach them; addTopBar, addProgressBar and addWebView attach them in
 * the order they are called. Progress, visibility and destroy calls act directly on the stored
 * views.
 */
package vchat.common.web.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

import vchat.common.R;
import vchat.core.util.DisplayUtil;

public class WebviewContainer extends LinearLayout {
    Context mContext;
    LayoutInflater layoutInflater;
    WebTitleBarManager mWebTitleBarManager;

    WebView mWebView = null;
    View mTopBar = null;

    private ProgressBar mProgressBar;


    /**
     * Used when the view is inflated from XML; both constructors run init.
     */
    public WebviewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public WebviewContainer(Context context) {
        this(context, null);
    }


    private void init(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mWebTitleBarManager = new WebTitleBarManager(context);
        mTopBar = mWebTitleBarManager.getBarView();
        // The bar fills the width and is 40dp tall, converted to pixels for the screen density.
        mTopBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 40.0F)));

        mProgressBar = (ProgressBar) layoutInflater.inflate(R.layout.common_webview_progressbar, null);
        // Inflated without a parent, so its size comes only from this full-width, 2dp
        // LayoutParams.
        mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 2.0F)));

        setOrientation(VERTICAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Logs each layout pass along with whether the size or position changed.
        Logger.d("changed:" + changed);
        super.onLayout(changed, l, t, r, b);
    }

    public void addTopBar() {
        // The parent check makes repeated calls harmless; adding a view that already has a parent
        // would throw IllegalStateException.
        if (mTopBar.getParent() == null) {
            addView(mTopBar);
        }
    }

    public void addProgressBar() {
        if (mProgressBar.getParent() == null) {
            addView(mProgressBar);
        }
    }

    public void setProgress(int progress) {
        // WebView progress runs from 0 to 100, which matches a ProgressBar's default maximum
        // unless the inflated layout sets a different one.
        mProgressBar.setProgress(progress);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }

    public void addWebView(WebView webView) {
        // The reference is stored even when the WebView already has a parent, so destory can still
        // reach it.
        this.mWebView = webView;
        if (mWebView.getParent() == null) {
            addView(mWebView);
        }
    }

    public void hideTopBar() {
        // Only changes visibility; if the bar was never added because hasBar was false, this has
        // no visible effect.
        mTopBar.setVisibility(GONE);
    }

    public void showTopBar() {
        mTopBar.setVisibility(VISIBLE);
    }

    public void setRightBtn(int resId) {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.setRightBtn(resId);
        }
    }

    public void setTitleText(String titleText) {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.setTitleText(titleText);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.setRightClickListener(listener);
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.setLeftClickListener(listener);
        }
    }

    public void setBackImg(int resId) {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.setBackImg(resId);
        }
    }

    public void hideRightButton() {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.hideRightButton();
        }
    }

    public void hideLeftButton() {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.hideLeftButton();
        }
    }

    public void hideLRButton() {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.hideLRButton();
        }
    }

    public void backPerformClick() {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.backPerformClick();
        }
    }

    public void hideRightTwo() {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.hideRightTwo();
        }
    }

    public void setRightTwo(int resImg, View.OnClickListener listener) {
        if (mWebTitleBarManager != null) {
            mWebTitleBarManager.setRightTwo(resImg, listener);
        }
    }

    public void destory() {
        if (mWebView != null) {
            // Child views are removed before the WebView is destroyed; clearing the field makes a
            // second call do nothing.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
