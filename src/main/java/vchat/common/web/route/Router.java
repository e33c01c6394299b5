/*
 * The delegate must have run onCreate first, since getWebView() returns null until then.
 */
package vchat.common.web.route;

import vchat.common.web.fragment.WebDelegate;

/**
 * Opens pages in a web fragment.
 */
public class Router {

    private static final Router sInstance = new Router();

    private Router() {
    }

    public static Router getInstance() {
        return sInstance;
    }

    public void loadPage(WebDelegate delegate, String url) {
        delegate.getWebView().loadUrl(url);
    }
}
