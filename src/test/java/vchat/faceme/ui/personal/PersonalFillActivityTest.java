/*
 * Tests PersonalFillActivity, the form for nickname, sex and avatar, against a BackendServer
 * started once for the class. The form keeps a draft in SPUtils under personal_fill_activity_user.
 * Several tests read that string to see whether an avatar upload has finished or whose values it
 * holds. The avatar comes either from the camera screen, whose result is fed back to the form, or
 * from onActivityResult with a JPEG written to the cache. Around the finish click the test
 * instance subscribes to EventBus, collecting UserInfoUpdateEvent into updates, and each test
 * signs in its own number.
 */
package vchat.faceme.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.UserInfoUpdateEvent;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.faceme.R;
import vchat.faceme.camera.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalFillActivityTest {

    /**
     * Key of the form's draft in SPUtils; the tests only check whether its string contains a given
     * value.
     */
    private static final String DRAFT = "personal_fill_activity_user";

    private static BackendServer server;
    /**
     * Filled by onEvent only while this instance is registered with EventBus.
     */
    private final List<UserInfoUpdateEvent> updates = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Before
    public void grant() {
        // Camera and storage permissions granted before each test, for the avatar chooser and the
        // camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Subscribe
    public void onEvent(UserInfoUpdateEvent event) {
        // EventBus calls this for each posted UserInfoUpdateEvent while the test is registered.
        updates.add(event);
    }

    private static PersonalFillActivity open() {
        // Each call builds a new activity; opening one again is how the tests see what the form
        // restores from its draft.
        return Robolectric.buildActivity(PersonalFillActivity.class).setup().get();
    }

    private static void pickSex(Activity screen, int id) {
        ((RadioButton) screen.findViewById(id)).setChecked(true);
    }

    @Test
    public void nicknameSexAndCameraAvatarAreSavedOnTheServerAndForTheUser() throws Exception {
        SignedInUser.signIn("13800000001");
        PersonalFillActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("Anna");
        pickSex(screen, R.id.rb_female);

        // The avatar tap opens a chooser dialog; its camera entry must start CameraActivity asking
        // for a 600 by 800 picture.
        SignedInUser.click(screen.findViewById(R.id.iv_avatar));
        Dialog pick = ShadowDialog.getLatestDialog();
        SignedInUser.click(pick.findViewById(R.id.tv_camera));
        Intent toCamera = SignedInUser.nextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        assertEquals(600, toCamera.getIntExtra("width", 0));
        assertEquals(800, toCamera.getIntExtra("height", 0));

        // the camera screen: take, then save
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // Takes the picture; the save button appears only once the shot is ready, so the test
        // polls for it before clicking.
        SignedInUser.click(camera.findViewById(com.google.android.cameraview.R.id.mIvCamera));
        View save = camera.findViewById(com.google.android.cameraview.R.id.mIvSave);
        SignedInUser.idleUntil(() -> save.getVisibility() == View.VISIBLE);
        SignedInUser.click(save);
        SignedInUser.idleUntil(camera::isFinishing);
        // The camera screen must finish with RESULT_OK and a filePath extra naming a file that
        // exists.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent picture = shadowOf(camera).getResultIntent();
        assertTrue(new File(picture.getStringExtra("filePath")).isFile());

        // Returns the camera result to the form as if the started activity had answered. The poll
        // then waits until the form's draft contains an uploaded avatar path.
        shadowOf(screen).receiveResult(toCamera, Activity.RESULT_OK, picture);
        SignedInUser.idleUntil(() -> SPUtils.getInstance().getString(DRAFT).contains("upload/avatar"));
        // Registered only around the finish click, so updates holds what that click causes; the
        // finally unregisters even if the poll fails.
        EventBus.getDefault().register(this);
        try {
            SignedInUser.click(screen.findViewById(R.id.bt_finish));
            SignedInUser.idleUntil(() -> !updates.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, updates.size());
        UserInfo stored = UserManager.getInstance().getUser();
        assertEquals("Anna", stored.nickname);
        // Sex 2 is what the female button picked above saves.
        assertEquals(2, stored.sex);
        UserInfo onServer = SignedInUser.onServer();
        assertEquals("Anna", onServer.nickname);
        assertEquals(2, onServer.sex);
        // The stored avatar must equal the server's, and its URL must serve at least one byte.
        assertEquals(onServer.avatar, stored.avatar);
        try (InputStream avatar = new URL(onServer.avatar).openStream()) {
            assertTrue(avatar.read() >= 0);
        }
        // the screen closes a second after the save
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void finishWithoutNicknameOrSexIsRefused() throws Exception {
        SignedInUser.signIn("13800000002");
        PersonalFillActivity screen = open();

        // The checks come in order: no nickname, then a nickname of spaces only, which counts as
        // none, and only with a real nickname is the missing sex reported. Each refusal shows a
        // toast.
        SignedInUser.click(screen.findViewById(R.id.bt_finish));
        assertEquals(screen.getString(R.string.please_fill_nickname), SignedInUser.lastToast());
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("   ");
        SignedInUser.click(screen.findViewById(R.id.bt_finish));
        assertEquals(screen.getString(R.string.please_fill_nickname), SignedInUser.lastToast());
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("Bob");
        SignedInUser.click(screen.findViewById(R.id.bt_finish));
        assertEquals(screen.getString(R.string.pelease_fill_sex), SignedInUser.lastToast());

        // Nothing reaches the server after the three refusals, and the screen stays open.
        assertEquals(null, SignedInUser.onServer().nickname);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void longNicknameIsCutAndTheDraftComesBackForTheSameUser() throws Exception {
        SignedInUser.signIn("13800000003");
        PersonalFillActivity screen = open();
        // Forty characters, of which the field keeps the first 30, that is "abcdefghij" three
        // times.
        String fortyChars = "abcdefghijabcdefghijabcdefghijabcdefghij";
        ((EditText) screen.findViewById(R.id.et_nickname)).setText(fortyChars);
        pickSex(screen, R.id.rb_male);

        assertEquals(fortyChars.substring(0, 30),
                ((EditText) screen.findViewById(R.id.et_nickname)).getText().toString());
        // A second activity for the same user must restore the cut nickname and the male choice
        // from the draft.
        PersonalFillActivity again = open();
        assertEquals(fortyChars.substring(0, 30),
                ((EditText) again.findViewById(R.id.et_nickname)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_male)).isChecked());
    }

    @Test
    public void anotherAccountsDraftIsNotCarriedOver() throws Exception {
        // Types a nickname as one account, then signs in a different number.
        SignedInUser.signIn("13800000006");
        ((EditText) open().findViewById(R.id.et_nickname)).setText("Dora");

        SignedInUser.signIn("13800000007");
        pickSex(open(), R.id.rb_male);
        // Picking the sex saves the second account's draft, which must not contain the first
        // account's nickname.
        assertFalse(SPUtils.getInstance().getString(DRAFT).contains("Dora"));
    }

    @Test
    public void avatarUploadedBeforeLeavingIsSentOnFinish() throws Exception {
        SignedInUser.signIn("13800000008");
        // Delivers a picture result straight to the form, without the camera screen, then waits
        // for the upload path to reach the draft.
        open().onActivityResult(300, Activity.RESULT_OK, new Intent().putExtra("filePath", picture().getPath()));
        SignedInUser.idleUntil(() -> SPUtils.getInstance().getString(DRAFT).contains("upload/avatar"));

        // The first form is left behind; a new form must still send the uploaded avatar from the
        // draft when finished.
        PersonalFillActivity again = open();
        ((EditText) again.findViewById(R.id.et_nickname)).setText("Eve");
        pickSex(again, R.id.rb_female);
        SignedInUser.click(again.findViewById(R.id.bt_finish));
        SignedInUser.idleUntil(() -> "Eve".equals(UserManager.getInstance().getUser().nickname));
        assertNotNull(SignedInUser.onServer().avatar);
    }

    /** A JPEG in the app's cache, as the camera screen gives it. */
    private static File picture() throws Exception {
        // Writes a 60 by 80 bitmap as a JPEG at quality 90, replacing picked.jpg on each call.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    @Test
    public void failedAvatarUploadKeepsTheScreenWithoutAnAvatar() throws Exception {
        SignedInUser.signIn("13800000004");
        PersonalFillActivity screen = open();
        Intent result = new Intent().putExtra("filePath", picture().getPath());

        int closedPort;
        // Binds an ephemeral loopback port and closes it at once, leaving a port with nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Points the app's base URL property at that port only for the upload; the finally
        // restores the server's URL even if the poll fails.
        System.setProperty("faceme.base_url", "http://127.0.0.1:" + closedPort + "/");
        try {
            screen.onActivityResult(300, Activity.RESULT_OK, result);
            // Waits until any toast is shown.
            SignedInUser.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            System.setProperty("faceme.base_url", server.baseUrl());
        }

        // The failed upload must show the network error, keep the screen open and leave no avatar
        // path in the draft.
        assertEquals(screen.getString(R.string.core_network_error), SignedInUser.lastToast());
        assertFalse(screen.isFinishing());
        assertFalse(SPUtils.getInstance().getString(DRAFT).contains("upload/avatar"));
    }

    @Test
    public void skipIsOfferedByTheConfigAndRemembersTheUser() throws Exception {
        SignedInUser.signIn("13800000005");
        // Loads the config before the form opens; with it, the skip view must be visible.
        SignedInUser.loadConfig();
        PersonalFillActivity screen = open();
        View skip = screen.findViewById(R.id.tv_next);
        assertEquals(View.VISIBLE, skip.getVisibility());

        SignedInUser.click(skip);
        // Advances the main looper one second, so the delayed close after the skip click runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(screen.isFinishing());
        // skipedUser must hold the signed-in number, and still hold it after ConfigManager.init
        // runs again.
        assertEquals("13800000005", ConfigManager.getInstance().getConfigs().login.skipedUser);
        ConfigManager.getInstance().init();
        assertEquals("13800000005", ConfigManager.getInstance().getConfigs().login.skipedUser);
    }
}
