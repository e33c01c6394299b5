/*
 * Hosts a web page in a fragment. setLayout builds a WebviewContainer on first use, holding an
 * optional top bar, a progress bar and the WebView from getWebView; onBindView then hands the URL
 * to Router and runs the optional init listener. The fragment acts as its own initializer and as
 * the listener for both clients it creates, so titles, progress and page start or end events
 * update the container's bar and progress bar. The top-bar methods forward to the container and do
 * nothing before it exists or after destory.
 */
package vchat.common.web.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.stetho.common.LogUtil;

import java.util.HashMap;

import vchat.common.web.IWebViewInitializer;
import vchat.common.web.IWebviewInit;
import vchat.common.web.WebViewInitializer;
import vchat.common.web.chromeclient.WebChromeClientImpl;
import vchat.common.web.client.WebViewClientImpl;
import vchat.common.web.route.RouteKeys;
import vchat.common.web.route.Router;
import vchat.core.application.AppManager;
import vchat.core.util.SLHashMap;

public class WebDelegateImpl extends WebDelegate {

    /**
     * Built on the first setLayout and dropped by destory; every bar method does nothing while it
     * is null.
     */
    WebviewContainer webviewContainer = null;

    IWebviewInit webviewInitListener = null;
    /**
     * Kept so the host can reach onActivityResult through getWebChromeClient.
     */
    WebChromeClientImpl webChromeClient;


    /**
     * Read only when the container is built, so it must be set before the view is created in order
     * to leave out the top bar.
     */
    public boolean hasBar = true;


    /**
     * Packs the arguments into a Bundle keyed by RouteKeys enum names, e.g. URL.name() gives
     * "URL".
     */
    public static WebDelegateImpl create(String url, String defaulttitle, SLHashMap cookies, String useragent) {
        Bundle args = new Bundle();
        args.putString(RouteKeys.URL.name(), url);
        args.putString(RouteKeys.DEFAULT_TITLE.name(), defaulttitle);
        args.putString(RouteKeys.USERAGENT.name(), useragent);
        args.putSerializable(RouteKeys.COOKIES.name(), cookies);
        WebDelegateImpl fragment = new WebDelegateImpl();
        fragment.setArguments(args);
        return fragment;
    }

    private void createWebViewContainer() {
        // Only the first call builds the container; children are added as top bar (if hasBar),
        // progress bar, then WebView, so they stack in that order from the top.
        if (webviewContainer == null) {
            webviewContainer = new WebviewContainer(getContext());
            if (hasBar) {
                webviewContainer.addTopBar();
            }
            webviewContainer.addProgressBar();
            webviewContainer.addWebView(getWebView());
            webviewContainer.setTitleText(getDefaultTitle());
        }
    }

    /**
     * Optional external title view that setTopbarTitle updates along with the bar's own title.
     */
    private TextView text_title;

    public void setText_title(TextView text_title) {
        this.text_title = text_title;
    }

    public void setWebviewInitListener(IWebviewInit webviewInitListener) {
        this.webviewInitListener = webviewInitListener;
    }

    @Override
    public Object setLayout() {
        // BaseDelegate may call this more than once per view creation; the lazy build returns the
        // same container each time.
        createWebViewContainer();
        return webviewContainer;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // BaseDelegate calls this after setLayout, so the container and WebView already exist; the
        // page load starts before the init listener receives the WebView.
        if (getUrl() != null) {
            Router.getInstance().loadPage(WebDelegateImpl.this, getUrl());
        }
        WebView webView = getWebView();
        if (webviewInitListener != null && webView != null) {
            webviewInitListener.onInit(webView);
        }
    }

    @Override
    public IWebViewInitializer setInitializer() {
        return this;
    }

    @Override
    public void hideTopbar() {
        if (webviewContainer != null) {
            webviewContainer.hideTopBar();
        }
    }

    @Override
    public void showTopbar() {
        if (webviewContainer != null) {
            webviewContainer.showTopBar();
        }
    }

    @Override
    public void hideLeftButton() {
        if (webviewContainer != null) {
            webviewContainer.hideLeftButton();
        }
    }

    @Override
    public void setTopbarLeftClickListener(View.OnClickListener listener) {
        if (webviewContainer != null) {
            webviewContainer.setLeftClickListener(listener);
        }
    }

    @Override
    public void setTopbarLeftText(String text) {

    }

    public void setSupportZoom(boolean isSupport) {
        if (getWebView() != null) {
            WebViewInitializer.setSupportZoom(getWebView(), isSupport);
        }
    }

    @Override
    public void setTopbarRightClickListener(View.OnClickListener listener) {
        if (webviewContainer != null) {
            webviewContainer.setRightClickListener(listener);
        }
    }

    @Override
    public void setTopbarRightBtn(int resId) {
        if (webviewContainer != null) {
            webviewContainer.setRightBtn(resId);
        }
    }

    @Override
    public void setTopbarTitle(String titleText) {
        if (text_title != null) {
            text_title.setText(titleText);
        }
        if (webviewContainer != null) {
            webviewContainer.setTitleText(titleText);
        }
    }

    @Override
    public void setBackImg(int resId) {

        if (webviewContainer != null) {
            webviewContainer.setBackImg(resId);
        }

    }

    @Override
    public void nativeGoback() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public boolean goBack() {
        // Simulates a tap on the back area, so the listener from setTopbarLeftClickListener
        // decides what going back does; it always reports the event as handled.
        if (webviewContainer != null) {
            webviewContainer.backPerformClick();
        }
        return true;
    }

    @Override
    public void reload() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void loadUrl(String url) {
        WebView webView = getWebView();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void delTopbarLButton() {
        if (webviewContainer != null) {
            webviewContainer.hideLeftButton();
        }
    }

    @Override
    public void delTopbarRButton() {
        if (webviewContainer != null) {
            webviewContainer.hideRightButton();
        }
    }

    @Override
    public void delTopbarLRButton() {
        if (webviewContainer != null) {
            webviewContainer.hideLRButton();
        }
    }

    @Override
    public void hideRightTwo() {
        if (webviewContainer != null) {
            webviewContainer.hideRightTwo();
        }
    }

    @Override
    public void setRightTwo(int resImg, View.OnClickListener listener) {
        if (webviewContainer != null) {
            webviewContainer.setRightTwo(resImg, listener);
        }
    }

    @Override
    public WebView setUserAgent(WebView webView, String userAgent) {
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends with no separator: "Mozilla/5.0 ..." plus "App/1" gives "...App/1", so the
        // suffix must start with a space to stay apart.
        webSettings.setUserAgentString(ua + userAgent);
        return webView;
    }

    @Override
    public void setCookie(HashMap<String, Object> cookies) {

    }

    @Override
    public WebView initWebView(WebView webView) {
        return new WebViewInitializer().createWebView(webView);
    }

    @Override
    public WebViewClient initWebViewClient() {
        // This fragment is the page-load listener, so start and end events show and hide the
        // progress bar.
        WebViewClientImpl webViewClient = new WebViewClientImpl(getActivity(), WebDelegateImpl.this);
        webViewClient.setPageLoadListener(this);
        return webViewClient;
    }

    public void destory() {
        // After this call the bar methods do nothing; the WebView is destroyed through the
        // container.
        if (webviewContainer != null)
            webviewContainer.destory();
        webviewContainer = null;
    }

    @Override
    public WebChromeClient initWebChromeClient() {
        // This fragment serves as both the delegate and the title and progress listener; each call
        // replaces the stored client.
        webChromeClient = new WebChromeClientImpl(this, this);
        return webChromeClient;
    }

    public WebChromeClientImpl getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public void onReceiveTitle(String title) {
        setTopbarTitle(title);
    }

    @Override
    public void onLoadPageProgress(int progress) {
        LogUtil.d("onLoadPageProgress");
        if (webviewContainer != null) {
            // WebView reports progress from 0 to 100, and that value goes straight to the progress
            // bar.
            webviewContainer.setProgress(progress);
        }
    }

    @Override
    public void onPageLoadStart() {
        LogUtil.d("onPageLoadStart");
        if (webviewContainer != null) {
            webviewContainer.showProgressBar();
        }
    }

    @Override
    public void onPageLoadEnd() {
        LogUtil.d("onPageLoadEnd");
        if (webviewContainer != null) {
            webviewContainer.hideProgressBar();
        }
    }
}
