// Stand-in for the RongCloud SDK (io.rong.*), which can't be had here.
package io.rong.push.notification;

/**
 * One push as PushMessageReceiver got it.
 */
public class PushNotificationMessage {

    private final String pushData;

    PushNotificationMessage(String pushData) {
        this.pushData = pushData;
    }

    /**
     * The push data that the sender attached, as sent (the app sends JSON).
     */
    public String getPushData() {
        return pushData;
    }
}
