package vchat.faceme.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.faceme.StandIn;
import vchat.faceme.TestFaceMeApplication;
import vchat.faceme.service.ConfigInitService;

/**
 * The home tests' phone: a phone book (through the contacts provider), accounts on the stand-in
 * server, this phone's user signed in, and the home screen opened through its route.
 */
final class HomeScreen {
    static BackendServer server;
    private static int lastPhone;
    static String[][] phoneBook = new String[0][];

    private HomeScreen() {
    }

    /** Answers Phone.CONTENT_URI queries from phoneBook: number, display name. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            for (String[] row : phoneBook) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Grants the app's permissions, installs the phone book and loads the server's config. */
    static void preparePhone(String[][] contacts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phoneBook = contacts;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.buildService(ConfigInitService.class).create().startCommand(0, 1);
        idleUntil(() -> ConfigManager.getInstance().getConfigs().commonConfig != null);
    }

    /** This phone's user, new on the server; with syncedBook it has allowed the address-book sync. */
    static UserInfo signIn(String phone, boolean syncedBook) throws Exception {
        UserInfo me = account(phone);
        post("user/userApi/PersonalSetting", "token=" + me.token + "&nickname=Me");
        me.nickname = "Me";
        if (syncedBook) {
            post("contacts/contactsApi/BindTk", "token=" + me.token);
            me.authorizePhone = 1;
        }
        UserManager.getInstance().login(me);
        return me;
    }

    /** A new account on the server, signed in with the code that its SMS carries. */
    static UserInfo account(String phone) throws Exception {
        return StandIn.account(server, phone);
    }

    static String newPhone() {
        return "137" + String.format("%08d", ++lastPhone);
    }

    static JsonObject post(String path, String form) throws Exception {
        return StandIn.post(server, path, form);
    }

    /** Opens /app/home as the sign-in screens do. */
    static HomeActivity openHome() throws Exception {
        ARouter.getInstance().build("/app/home").navigation();
        return open(HomeActivity.class).get();
    }

    /** Opens the screen that the app started last, as Android would. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) throws Exception {
        Intent intent = nextScreen();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The next screen of the app's own, past utilcode's permission-request screens. */
    static Intent nextScreen() throws Exception {
        Intent intent = TestFaceMeApplication.nextStartedActivity();
        while (intent != null && intent.getComponent().getClassName().startsWith("com.blankj.")) {
            intent = TestFaceMeApplication.nextStartedActivity();
        }
        return intent;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        StandIn.idleUntil(done);
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger drags over view from (x1, y) to (x2, y) and lifts. */
    static void drag(View view, float x1, float x2, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x2, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
