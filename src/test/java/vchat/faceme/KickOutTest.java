package vchat.faceme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import vchat.common.manager.UserManager;
import vchat.faceme.ui.start.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Test
    public void code2006OnTheStartScreenSignsOutToTheSignInScreen() throws Exception {
        UserManager.getInstance().getUser().token = "token-the-server-does-not-know";
        UserManager.getInstance().save();
        // The start screen fetches the user, which the server answers with 2006.
        Robolectric.buildActivity(StartActivity.class).setup();
        // Polls at most 1000 times, 10 ms apart, running the main looper each time; if it gives
        // up, the assertion below fails.
        StandIn.idleUntil(() -> !UserManager.getInstance().checkLogin());

        assertFalse(UserManager.getInstance().checkLogin());
        Intent next = TestFaceMeApplication.nextStartedActivity();
        assertEquals("vchat.faceme.ui.login.LoginMobileActivity", next.getComponent().getClassName());
    }
}
