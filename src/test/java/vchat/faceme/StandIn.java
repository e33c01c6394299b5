package vchat.faceme;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendServer;
import vchat.common.entity.response.UserInfo;

/**
 * The tests' use of the stand-in backend: started on loopback with the app pointed at it,
 * accounts signed in on it as a phone would, and the paused main looper run while calls go on.
 */
public final class StandIn {

    private StandIn() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server = BackendServer.start(0);
        System.setProperty("faceme.base_url", server.baseUrl());
        return server;
    }

    /**
     * Points the call-quality monitors at server (the setting "faceme.monitor_url") and gives it
     * the placeholder keys of the monitors' release build.
     */
    public static void monitorsTo(BackendServer server) {
        System.setProperty("faceme.monitor_url", server.baseUrl() + "monitor/");
        server.setMonitorKeys("YOUR_RELEASE_CID", "YOUR_RELEASE_KEY", "YOUR_RELEASE_ACCESS_KEY",
                "YOUR_RELEASE_SECRET_KEY", "stats-cdn.example");
    }

    public static void stop(BackendServer server) {
        System.clearProperty("faceme.base_url");
        server.stop();
    }

    /** A new account on the server, signed in with the code that its SMS carries. */
    public static UserInfo account(BackendServer server, String phone) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            post(server, "user/loginApi/LoginMobile", "countyCode=86&telephone=" + phone);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code is (\\d{6})").matcher(sms.toString());
        assertTrue(code.find());
        JsonObject reply = post(server, "user/loginApi/LoginCode", "countyCode=86&countyName=China&telephone=" + phone
                + "&verification_code=" + code.group(1));
        return new Gson().fromJson(reply.get("data"), UserInfo.class);
    }

    public static JsonObject post(BackendServer server, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader reply = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reply, JsonObject.class);
        }
    }

    /** Runs the paused main looper until done, while calls go on in the background. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
