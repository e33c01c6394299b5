/*
 * Tests which screen LaunchActivity opens. The helper builds it and returns the class name of the
 * next activity the app starts, which TestFaceMeApplication.nextStartedActivity finds while
 * running the main looper. With no token the screen is VideoStartActivity, and with a saved token
 * it is StartActivity.
 */
package vchat.faceme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vchat.common.constant.SPConstant;
import vchat.common.manager.UserManager;
import vchat.faceme.ui.start.StartActivity;
import vchat.faceme.ui.start.VideoStartActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private String launchedScreen() throws InterruptedException {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // nextStartedActivity returns null after 500 empty rounds, and then this line throws and
        // fails the test.
        return TestFaceMeApplication.nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallIsMarkedAsTheFirstLaunch() {
        // the app has started as after a fresh install
        assertTrue(SPUtils.getInstance().getBoolean(SPConstant.IS_APP_FIRST_LAUNCH));
        assertTrue(SPUtils.getInstance().getBoolean(SPConstant.IS_APP_NEW_VERSION_FIRST_LAUNCH));
    }

    @Test
    public void withoutSignedInUserOpensGuideScreen() throws InterruptedException {
        assertEquals(VideoStartActivity.class.getName(), launchedScreen());
    }

    @Test
    public void withStoredSignedInUserOpensStartScreen() throws InterruptedException {
        UserManager.getInstance().getUser().token = "token-1";
        UserManager.getInstance().save();
        UserManager.getInstance().init();
        assertEquals(StartActivity.class.getName(), launchedScreen());
    }
}
