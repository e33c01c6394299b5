package vchat.common.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings the H5 pages need: JavaScript (the pages and goReferrer()) and DOM storage.
 */
public class WebViewInitializer {

    public WebView createWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return webView;
    }

    public static void setSupportZoom(WebView webView, boolean isSupport) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(isSupport);
        settings.setBuiltInZoomControls(isSupport);
    }
}
