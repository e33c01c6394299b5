package vchat.faceme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;

import butterknife.internal.DebouncingOnClickListener;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.ActivityLifeListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import vchat.common.greendao.DbManager;
import vchat.core.application.AppManager;

/**
 * The app as each test gets it (robolectric.properties names it): Robolectric makes a new
 * Application for each test but keeps the static state of the classes outside Android from the
 * first, so this drops what a new process would not have, then starts the app as usual.
 */
public class TestFaceMeApplication extends FaceMeApplication {

    @Override
    public void onCreate() {
        try {
            ((Map<?, ?>) staticField(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
            staticField(DbManager.class, "sInstance").set(null, null);
            ((Collection<?>) staticField(AppManager.class, "activityStack").get(null)).clear();
            // the report SDK starts once per process and counts the activities it has seen
            InnoMainImpl.isStart = false;
            staticField(ActivityLifeListener.class, "activity_num").set(null, 0);
            // ButterKnife drops clicks until the main looper runs its re-enable after the last one
            staticField(DebouncingOnClickListener.class, "enabled").set(null, true);
            super.onCreate();
            // ARouter starts only once per process: hand it this Application and main looper
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            staticField(router, "mContext").set(null, this);
            staticField(router, "mHandler").set(null, new Handler(Looper.getMainLooper()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field staticField(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The next screen that the app starts: ARouter starts it from its own thread when an
     * interceptor is registered, so this waits for it, running the main looper meanwhile.
     */
    public static Intent nextStartedActivity() throws InterruptedException {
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
}
