/*
 * Starts up registered CoreAppLogic modules. onCreate stores this instance as the static
 * application, then lets the subclass register logic classes through initLogic. It then creates
 * each class in the order it was registered, hands it this Application and calls its onCreate.
 */
package vchat.core.application;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the registered logic modules' start-up work in the order they were registered.
 */
public abstract class CoreBaseApplication extends Application {

    private static CoreBaseApplication sApplication;

    private final List<Class<? extends CoreAppLogic>> logicClasses = new ArrayList<>();

    public static Context getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any logic runs, so logic modules can already reach the application through
        // getApplication.
        sApplication = this;
        initLogic();
        for (Class<? extends CoreAppLogic> logicClass : logicClasses) {
            try {
                // newInstance needs an accessible no-argument constructor; if that fails, start-up
                // stops with an IllegalStateException naming the class.
                CoreAppLogic logic = logicClass.newInstance();
                logic.setApplication(this);
                logic.onCreate();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(logicClass.getName(), e);
            }
        }
    }

    /**
     * Registers the logic modules through registerApplicationLogic.
     */
    protected abstract void initLogic();

    protected void registerApplicationLogic(Class<? extends CoreAppLogic> logicClass) {
        // A class registered twice is kept twice, so it is created and started twice.
        logicClasses.add(logicClass);
    }
}
