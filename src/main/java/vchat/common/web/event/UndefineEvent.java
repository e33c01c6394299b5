/*
 * Fallback event of type "UndefineEvent" that logs the data it receives as an error and returns
 * null.
 */
package vchat.common.web.event;

import com.orhanobut.logger.Logger;

public class UndefineEvent extends Event {

    @Override
    public String eventType() {
        return "UndefineEvent";
    }

    @Override
    public String execute(String data) {
        Logger.e("UndefineEvent" + data);
        return null;
    }
}
