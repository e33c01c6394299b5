package vchat.faceme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;

/**
 * README's start command: the stand-in backend on loopback and the app under Robolectric. The
 * Application is made from the manifest, the launcher activity is started, and each activity and service that the app
 * starts is followed; each screen's class and visible texts are printed, with a PNG of it under
 * target/screens/. Not a test: surefire runs it only through the "start" profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", application = FaceMeApplication.class)
public class AppStart {

    /** How long the app may stay quiet before the run ends. */
    private static final Duration QUIET = Duration.ofSeconds(10);

    private final Application app = RuntimeEnvironment.getApplication();

    private int screens;

    private static BackendServer server;

    /** Before the app is made, so that its start-up already points at the stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("faceme.base_url", server.baseUrl());
        System.setProperty("faceme.report_url", server.baseUrl().replaceAll("/$", ""));
        System.setProperty("faceme.monitor_url", server.baseUrl() + "monitor/");
        // the call-quality monitors' placeholder keys (their release build's)
        server.setMonitorKeys("YOUR_RELEASE_CID", "YOUR_RELEASE_KEY", "YOUR_RELEASE_ACCESS_KEY",
                "YOUR_RELEASE_SECRET_KEY", "stats-cdn.example");
        System.out.println("[start] stand-in backend at " + server.baseUrl());
    }

    @Test
    public void run() throws Exception {
        server.setReportKey(app.getString(R.string.inno_app_key));
        // the person answers "allow" to every permission that the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            signedInBefore(phone);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        show(start(launcher.setClassName(app, info.activityInfo.name)));
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                runService(service);
                quietSince = System.currentTimeMillis();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity activity = start(next);
                if (activity != null) {
                    show(activity);
                }
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("[start] reports received by the stand-in: " + server.reports().size());
        server.stop();
    }

    /**
     * As a person who signed in before, with a nickname and sex: the phone signs in on the stand-in
     * with the code from its log, and the app keeps the user as its own sign-in does.
     */
    private void signedInBefore(String phone) throws Exception {
        UserInfo user = StandIn.account(server, phone);
        StandIn.post(server, "user/userApi/PersonalSetting", "token=" + user.token + "&nickname=" + phone + "&sex=1");
        user.nickname = phone;
        user.sex = 1;
        UserManager.getInstance().login(user);
        System.out.println("[start] signed in before as " + phone);
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        try {
            app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            System.out.println("[start] outside the app: " + intent);
            return null;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws ClassNotFoundException {
        System.out.println("[start] service " + intent.getComponent().getClassName());
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private void show(Activity activity) throws Exception {
        // a second for the screen's own loads (images come in on Glide's threads)
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[screen] " + activity.getClass().getName() + " " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("screens.dir", "target/screens"));
            dir.mkdirs();
            File png = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[screen] " + png.getPath());
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
