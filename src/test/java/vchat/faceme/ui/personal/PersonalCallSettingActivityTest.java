/*
 * Checks that the video-first switch on PersonalCallSettingActivity starts on. Turning it off must
 * set preVideo to 2 both in UserManager's user and on the BackendServer, and must show the
 * negative state text. The toolbar's left icon must then finish the screen. The server runs once
 * for the class, and SignedInUser.signIn creates the account on it.
 */
package vchat.faceme.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.manager.UserManager;
import vchat.faceme.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalCallSettingActivityTest {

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
    public void videoFirstSwitchIsSavedOnTheServer() throws Exception {
        // Signs in a number that no other test here uses, so the switch reflects a fresh account.
        SignedInUser.signIn("13700000001");
        PersonalCallSettingActivity screen = Robolectric.buildActivity(PersonalCallSettingActivity.class).setup().get();
        SwitchCompat videoFirst = screen.findViewById(R.id.sc);
        assertTrue(videoFirst.isChecked());

        SignedInUser.click(videoFirst);
        // Waits for the local user to change; the server's copy is read afterwards through
        // onServer.
        SignedInUser.idleUntil(() -> UserManager.getInstance().getUser().preVideo == 2);

        assertEquals(screen.getString(R.string.common_personal_call_setting_negative),
                ((TextView) screen.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(2, UserManager.getInstance().getUser().preVideo);
        assertEquals(2, SignedInUser.onServer().preVideo);
        SignedInUser.click(screen.findViewById(R.id.iv_toolbar_left));
        // Clicking the toolbar's left icon must close the screen.
        assertTrue(screen.isFinishing());
    }
}
