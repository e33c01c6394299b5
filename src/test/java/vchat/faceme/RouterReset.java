package vchat.faceme;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for each test but keeps ARouter's static state from the
 * first one, so ARouter would start screens from a stale Application. This hands ARouter the
 * current one, as a new process would.
 */
final class RouterReset {

    private RouterReset() {
    }

    static void toCurrentApplication() throws ReflectiveOperationException {
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
    }
}
