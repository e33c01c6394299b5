// Stand-in for the RongCloud SDK (io.rong.*), which can't be had here.
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

public class RongPushClient {

    /**
     * Cancels every notification that the app shows.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
