package vchat.faceme.ui.personal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vchat.common.entity.response.UserInfo;
import vchat.common.http.HttpClient;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.core.network.retrofit.HttpRequest;
import vchat.faceme.StandIn;
import vchat.faceme.TestFaceMeApplication;
import vchat.faceme.service.ConfigInitService;

/**
 * The profile tests' user: signs in on the stand-in server (reading the code that it prints, as
 * the SMS would carry it) and reads back what the server holds.
 */
final class SignedInUser {

    private SignedInUser() {
    }

    /** Runs the paused main looper until done, while calls go on in the background. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        StandIn.idleUntil(done);
    }

    /** A tap, then the main looper runs what it posted (ButterKnife takes taps again after it). */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of the latest toast (the app's ToastUtils shows it in a view of its own). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    static <T> T call(String method, WeakHashMap<String, Object> params) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        HttpClient.getInstance().sendRequest(new HttpRequest.Builder<T>(RuntimeEnvironment.getApplication())
                .setRetroMethod(method)
                .setParams(params)
                .setSuccessCallback(answer::set)
                .build());
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    /** Signs telephone in as the sign-in screens do and stores the user. */
    static void signIn(String telephone) throws InterruptedException {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("countyCode", "86");
        params.put("telephone", telephone);
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            call("loginMobile", params);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code is (\\d+)").matcher(sms.toString());
        code.find();
        params.put("countyName", "China");
        params.put("verification_code", code.group(1));
        UserInfo user = call("loginCode", params);
        UserManager.getInstance().login(user);
    }

    /** Loads the server's config as the app's start does. */
    static void loadConfig() throws InterruptedException {
        Robolectric.buildService(ConfigInitService.class).create().startCommand(0, 1);
        idleUntil(() -> ConfigManager.getInstance().getConfigs().h5 != null);
    }

    /** The signed-in user as the server has it. */
    static UserInfo onServer() throws InterruptedException {
        return call("getUserInfo", new WeakHashMap<>());
    }

    /** The screen that ARouter starts next. */
    static Intent nextStartedActivity() throws Exception {
        return TestFaceMeApplication.nextStartedActivity();
    }
}
