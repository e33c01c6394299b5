package vchat.common.web.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import vchat.common.event.ErrorPageEvent;
import vchat.common.web.fragment.WebDelegate;

/**
 * Reports a page's load to the fragment (IWebClient) and to the screen: ErrorPageEvent type 2
 * when the page has loaded, type 3 when it failed.
 */
public class WebViewClientImpl extends WebViewClient {

    /** The page being shown failed to load; WebChromeClientImpl then passes on no title. */
    public static boolean isError = false;

    private IWebClient mPageLoadListener;

    /** The screen and fragment of the WebView; loads are reported through the listener and events. */
    public WebViewClientImpl(Activity activity, WebDelegate delegate) {
    }

    public void setPageLoadListener(IWebClient listener) {
        mPageLoadListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isError = false;
        mPageLoadListener.onPageLoadStart();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mPageLoadListener.onPageLoadEnd();
        if (!isError) {
            post(2);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            isError = true;
            post(3);
        }
    }

    private void post(int type) {
        ErrorPageEvent event = new ErrorPageEvent();
        event.type = type;
        EventBus.getDefault().post(event);
    }
}
