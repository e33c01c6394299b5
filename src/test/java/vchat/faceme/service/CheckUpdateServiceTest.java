/*
 * Robolectric test of the update prompt: a BackendServer started once for the class by StandIn is
 * set to offer a forced update, CheckUpdateService is started by hand, and the test waits until
 * VideoStartActivity holds an update dialog. It then checks the dialog's text, that its close
 * button is hidden, and that the update button opens the download URL while the dialog stays up.
 */
package vchat.faceme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.R;
import vchat.faceme.ui.start.VideoStartActivity;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateServiceTest {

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
    public void forcedUpdateOnTheServerShowsTheDialogThatOpensItsUrl() throws Exception {
        String url = server.baseUrl() + "download/faceme-2.0.apk";
        // With the last argument true the update is forced, and the assertions below expect that
        // to hide iv_close and to keep the dialog open after the update click.
        server.setUpdate(2, "2.0", "Calls in HD", url, true);
        VideoStartActivity activity = Robolectric.buildActivity(VideoStartActivity.class).setup().get();

        // The dialog appears later rather than during this call, so the next line polls for it
        // instead of asserting at once.
        Robolectric.buildService(CheckUpdateService.class).create().startCommand(0, 1);
        StandIn.idleUntil(() -> activity.mUpdateDialog != null);

        assertTrue(activity.mUpdateDialog.isShowing());
        assertEquals("Calls in HD", ((TextView) activity.mUpdateDialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, activity.mUpdateDialog.findViewById(R.id.iv_close).getVisibility());
        activity.mUpdateDialog.findViewById(R.id.bt_update).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        // The dialog must still be showing after the view intent is started, so a forced update
        // cannot be dismissed by choosing to update.
        assertTrue(activity.mUpdateDialog.isShowing());
    }
}
