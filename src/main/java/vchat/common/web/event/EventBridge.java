package vchat.common.web.event;

import android.webkit.JavascriptInterface;

import vchat.common.web.fragment.WebDelegate;

/**
 * The WebView's JavaScript interface, "app" in the page: app.event(type, data) runs the event of
 * that EventType name on the main thread.
 */
public class EventBridge {

    public static final String NAME = "app";

    private final WebDelegate delegate;

    public EventBridge(WebDelegate delegate) {
        this.delegate = delegate;
    }

    @JavascriptInterface
    public void event(String type, String data) {
        IEvent event = EventType.GOBACK.name().equals(type) ? new GobackEvent(delegate) : new UndefineEvent();
        delegate.getWebView().post(() -> event.execute(data));
    }
}
