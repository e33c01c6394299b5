package vchat.common.web.event;

import vchat.common.web.fragment.WebDelegate;

/**
 * A page-to-native action. It answers the page by calling the page's JavaScript functions.
 */
public abstract class Event implements IEvent {

    /** The page the action came from. */
    protected WebDelegate delegate;

    @Override
    public void free() {
        delegate = null;
    }

    /** Calls function(data) in the page; data is a JavaScript value, such as a JSON object. */
    @Override
    public void callJS(String function, String data) {
        delegate.loadUrl("javascript:" + function + "(" + data + ")");
    }

    @Override
    public void callJSNoParams(String function) {
        delegate.loadUrl("javascript:" + function + "()");
    }
}
