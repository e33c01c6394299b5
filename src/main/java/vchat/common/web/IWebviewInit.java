package vchat.common.web;

import android.webkit.WebView;

/**
 * Told of the WebView once its page has been asked for.
 */
public interface IWebviewInit {

    void onInit(WebView webView);
}
