package vchat.common.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.core.application.AppManager;

/**
 * Session-wide actions: signing out when the server or the IM says so, and the notification
 * check.
 */
public class PCUtil {

    /**
     * Signs the user out, closes the IM and every screen, and opens the sign-in screen.
     */
    public static void kickOut() {
        UserManager.getInstance().logout();
        RongyunUtily.getInstance().disconnect();
        AppManager.getAppManager().finishAllActivity();
        ARouter.getInstance().build("/app/login_mobile").navigation();
    }

    /**
     * Opens the app's notification settings when its notifications are switched off.
     */
    public static void checkNotification(Activity activity) {
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
    }
}
