package vchat.faceme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for each test but keeps ARouter's static state from the
 * first one, so ARouter would start screens from a stale Application and post to a stale main
 * looper. This hands ARouter the current ones, as a new process would.
 */
final class RouterReset {

    private RouterReset() {
    }

    static void toCurrentApplication() throws ReflectiveOperationException {
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        set(router, "mContext", RuntimeEnvironment.getApplication());
        set(router, "mHandler", new Handler(Looper.getMainLooper()));
    }

    /**
     * The next screen that the app starts: ARouter starts it from its own thread when an
     * interceptor is registered, so this waits for it, running the main looper meanwhile.
     */
    static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void set(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
