package vchat.common.web.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import java.util.HashMap;

import vchat.common.web.IWebViewInitializer;
import vchat.common.web.chromeclient.IWebChromeClient;
import vchat.common.web.client.IWebClient;
import vchat.common.web.event.EventBridge;
import vchat.common.web.route.RouteKeys;

/**
 * A fragment showing one page in a WebView. It reads the url, title, user agent and cookies from
 * its arguments (keyed by RouteKeys) and builds the WebView through setInitializer(); it gets the
 * WebView's title, progress and load callbacks. Subclasses give the bar and the navigation.
 */
public abstract class WebDelegate extends BaseDelegate implements IWebViewInitializer, IWebChromeClient, IWebClient {

    private WebView mWebView;

    private String mUrl;

    private String mDefaultTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mUrl = args.getString(RouteKeys.URL.name());
        mDefaultTitle = args.getString(RouteKeys.DEFAULT_TITLE.name());
        IWebViewInitializer initializer = setInitializer();
        mWebView = initializer.initWebView(new WebView(getContext()));
        mWebView.setWebViewClient(initializer.initWebViewClient());
        mWebView.setWebChromeClient(initializer.initWebChromeClient());
        mWebView.addJavascriptInterface(new EventBridge(this), EventBridge.NAME);
        String userAgent = args.getString(RouteKeys.USERAGENT.name());
        if (userAgent != null) {
            setUserAgent(mWebView, userAgent);
        }
        setCookie((HashMap<String, Object>) args.getSerializable(RouteKeys.COOKIES.name()));
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getDefaultTitle() {
        return mDefaultTitle;
    }

    public abstract IWebViewInitializer setInitializer();

    public abstract void hideTopbar();

    public abstract void showTopbar();

    public abstract void hideLeftButton();

    public abstract void setTopbarLeftClickListener(View.OnClickListener listener);

    public abstract void setTopbarLeftText(String text);

    public abstract void setTopbarRightClickListener(View.OnClickListener listener);

    public abstract void setTopbarRightBtn(int resId);

    public abstract void setTopbarTitle(String titleText);

    public abstract void setBackImg(int resId);

    /** Leaves the page's screen. */
    public abstract void nativeGoback();

    /** Back as the bar's back button does it. */
    public abstract boolean goBack();

    public abstract void reload();

    public abstract void loadUrl(String url);

    public abstract void delTopbarLButton();

    public abstract void delTopbarRButton();

    public abstract void delTopbarLRButton();

    public abstract void hideRightTwo();

    public abstract void setRightTwo(int resImg, View.OnClickListener listener);

    /** Appends userAgent to the WebView's user agent. */
    public abstract WebView setUserAgent(WebView webView, String userAgent);

    public abstract void setCookie(HashMap<String, Object> cookies);
}
