package vchat.common.web.event;

import vchat.common.web.fragment.WebDelegate;

/**
 * The page has no earlier page of its own to go back to: leaves its screen.
 */
public class GobackEvent extends Event {

    public GobackEvent(WebDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String eventType() {
        return EventType.GOBACK.name();
    }

    @Override
    public String execute(String data) {
        delegate.nativeGoback();
        return null;
    }
}
