package vchat.core.application;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open activities: BaseActivity adds itself on create and leaves on destroy.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The top activity, or null when none is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes the top activity.
     */
    public void finishActivity() {
        finishActivity(currentActivity());
    }

    /**
     * Takes the activity off the stack and finishes it; called from onDestroy too, where it only
     * leaves the stack.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishAllActivityAndExit(Context context) {
        finishAllActivity();
    }

    public Context getApplicationContext() {
        return CoreBaseApplication.getApplication();
    }
}
