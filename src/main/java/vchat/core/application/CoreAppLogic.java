package vchat.core.application;

import android.app.Application;

/**
 * A module's start-up work: the application creates each registered logic, hands it the
 * Application and calls onCreate.
 */
public class CoreAppLogic {

    protected static Application mApplication;

    public CoreAppLogic() {
    }

    public static Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void onCreate() {
    }
}
