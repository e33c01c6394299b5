/*
 * Drives PersonalSettingActivity under Robolectric against a BackendServer that is started once
 * for the class, and checks that nickname, sex and avatar edits appear on screen, reach
 * UserManager's user and reach the server. Before each test, permissions are granted, SignedInUser
 * signs in and loads the config, and only then is the activity built, so it opens with a signed-in
 * user. Taps go through SignedInUser.click, which runs what the main looper has due. Background
 * calls are awaited with SignedInUser.idleUntil before asserting. The last test points
 * faceme.base_url at a port with no listener and restores it in a finally block.
 */
package vchat.faceme.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.manager.UserManager;
import vchat.common.widget.dialog.CommonEditDialog;
import vchat.faceme.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

    private static BackendServer server;
    private PersonalSettingActivity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Before
    public void open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignedInUser.signIn("13900000001");
        SignedInUser.loadConfig();
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be tapped.
        screen = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
    }

    private TextView text(int id) {
        return screen.findViewById(id);
    }

    /** Opens the nickname dialog and confirms name in it. */
    private void rename(String name) {
        SignedInUser.click(screen.findViewById(R.id.ll_name));
        // Advancing the paused looper's clock by 100 ms runs anything the tap posted with a short
        // delay, so the dialog is showing before getLatestDialog reads it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(name);
        SignedInUser.click(dialog.findViewById(R.id.tv_confirm));
    }

    @Test
    public void newNicknameIsSavedAndShown() throws Exception {
        rename("Cleo");
        // The save goes through a background call, so the test waits for the label to change
        // before asserting.
        SignedInUser.idleUntil(() -> "Cleo".equals(text(R.id.tv_name).getText().toString()));

        assertEquals("Cleo", text(R.id.tv_name).getText().toString());
        assertEquals("Cleo", UserManager.getInstance().getUser().nickname);
        // onServer fetches getUserInfo afresh, so this proves the server stored the name and not
        // only the local user.
        assertEquals("Cleo", SignedInUser.onServer().nickname);
    }

    @Test
    public void nicknameDialogShownAgainAfterItsTextWasShortened() {
        CommonEditDialog dialog = new CommonEditDialog(30, 1, screen).setContent("Cleopatra").show(false, true);
        EditText field = dialog.findViewById(R.id.et);
        field.setText("Cleo");
        dialog.dismiss();

        dialog.show(false, true);
        // 4 is the end of "Cleo": the cursor follows the shortened text, while a position taken
        // from the 9-character "Cleopatra" would be past its end.
        assertEquals(4, field.getSelectionStart());
    }

    @Test
    public void newSexIsSavedAndShown() throws Exception {
        // Starting from the not-set label shows the signed-in user has no sex yet, so the later
        // label change comes from this test.
        assertEquals(screen.getString(R.string.common_not_setting), text(R.id.tv_sex).getText().toString());
        SignedInUser.click(screen.findViewById(R.id.ll_sex));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_female)).setChecked(true);
        SignedInUser.click(dialog.findViewById(R.id.tv_confirm));
        String female = screen.getString(R.string.common_female);
        SignedInUser.idleUntil(() -> female.equals(text(R.id.tv_sex).getText().toString()));

        assertEquals(female, text(R.id.tv_sex).getText().toString());
        // Checking the female button leads the server to hold sex 2.
        assertEquals(2, SignedInUser.onServer().sex);
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploadedAndSaved() throws Exception {
        SignedInUser.click(screen.findViewById(R.id.ll_avatar));
        SignedInUser.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        // The album tap starts a picker for a result; the recorded intent is used again below to
        // deliver that result.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (OutputStream out = new FileOutputStream(picked)) {
            // A real 60×80 JPEG is written so the app has a decodable image behind the returned
            // Uri.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with the file's Uri to the activity, as if the picker had returned
        // it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        SignedInUser.idleUntil(() -> UserManager.getInstance().getUser().avatar != null);

        String avatar = UserManager.getInstance().getUser().avatar;
        // The prefix shows the upload went to this server, under its upload/avatar/ path.
        assertTrue(avatar.startsWith(server.baseUrl() + "upload/avatar/"));
        assertEquals(avatar, SignedInUser.onServer().avatar);
    }

    @Test
    public void nicknameThatCannotBeSentKeepsTheOldOne() throws Exception {
        int closedPort;
        // Binding port 0 picks a free loopback port; closing the socket at the end of the try
        // leaves nothing listening there, so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The app's calls now go to the closed port; the finally block points them back at the
        // server even when the rename or the wait throws, so later tests are unaffected.
        System.setProperty("faceme.base_url", "http://127.0.0.1:" + closedPort + "/");
        try {
            rename("Dora");
            SignedInUser.idleUntil(() -> SignedInUser.lastToast() != null);
        } finally {
            System.setProperty("faceme.base_url", server.baseUrl());
        }

        assertEquals(screen.getString(R.string.core_network_error), SignedInUser.lastToast());
        // The label keeps its "FaceMe user" text and the local nickname stays null, so the failed
        // call changed nothing.
        assertEquals("FaceMe user", text(R.id.tv_name).getText().toString());
        assertEquals(null, UserManager.getInstance().getUser().nickname);
    }
}
