package vchat.faceme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vchat.common.manager.UserManager;
import vchat.faceme.ui.start.StartActivity;
import vchat.faceme.ui.start.VideoStartActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        RouterReset.toCurrentApplication();
    }

    private String launchedScreen() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutSignedInUserOpensGuideScreen() {
        assertEquals(VideoStartActivity.class.getName(), launchedScreen());
    }

    @Test
    public void withStoredSignedInUserOpensStartScreen() {
        UserManager.getInstance().getUser().token = "token-1";
        UserManager.getInstance().save();
        UserManager.getInstance().init();
        assertEquals(StartActivity.class.getName(), launchedScreen());
    }
}
