/*
 * Drives the sign-in flow under Robolectric against a BackendServer started once for the class:
 * guide screen, mobile number screen, code screen, then the screen the app opens next. Before each
 * test the phone-state permission is granted and ConfigInitService runs until the config holds the
 * server's country list. The app under test never hands the SMS code to the test. Instead,
 * toCodeScreen captures System.out while the next button is pressed, and smsCode reads the code
 * out of that capture. Further tests cover the wrong-code message, the agreement link, the country
 * wheel and the number check.
 */
package vchat.faceme.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.RongIMClient;
import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.view.WebActivity;
import vchat.common.widget.dialog.CountrySelectDialog;
import vchat.common.widget.loopview.LoopView;
import vchat.faceme.R;
import vchat.faceme.TestFaceMeApplication;
import vchat.faceme.service.CheckUpdateService;
import vchat.faceme.service.ConfigInitService;
import vchat.faceme.ui.start.StartActivity;
import vchat.faceme.ui.start.VideoStartActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The number used by every sign-in here; smsCode matches log lines for this number only.
     */
    private static final String PHONE = "13812345678";

    /**
     * Shared by every test in the class, started before the first and stopped after the last.
     */
    private static BackendServer server;

    /** The server's log, where it prints the SMS that it would send. */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Before
    public void loadConfig() throws Exception {
        // Granted anew before each test, ahead of the config service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Creates ConfigInitService and delivers one start command (flags 0, start id 1), then
        // polls until the country list is no longer null.
        Robolectric.buildService(ConfigInitService.class).create().startCommand(0, 1);
        StandIn.idleUntil(() -> ConfigManager.getInstance().getConfigs().countries != null);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Runs the activity through its setup lifecycle so its views exist and its listeners are
        // set.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** From the guide screen to the code screen, with the number typed in. */
    private LoginCodeActivity toCodeScreen(String phone) throws Exception {
        VideoStartActivity guide = Robolectric.buildActivity(VideoStartActivity.class).setup().get();
        // Clicking the guide screen's bottom view must start LoginMobileActivity;
        // TestFaceMeApplication.nextStartedActivity gives that intent, which is then opened as a
        // real activity.
        guide.findViewById(R.id.bottom).performClick();
        Intent toMobile = TestFaceMeApplication.nextStartedActivity();
        assertEquals(LoginMobileActivity.class.getName(), toMobile.getComponent().getClassName());
        LoginMobileActivity mobile = open(LoginMobileActivity.class, toMobile);
        ((EditText) mobile.findViewById(R.id.et_mobile)).setText(phone);
        // The typed number has to pass the screen's check, or the next button stays disabled and
        // the click below does nothing.
        assertTrue(mobile.findViewById(R.id.tv_next).isEnabled());

        // System.out goes into serverLog only around the next click, which is when the server
        // prints the SMS; the finally puts the real stream back even when an assertion fails, so
        // later output is not swallowed.
        PrintStream out = System.out;
        System.setOut(new PrintStream(serverLog, true));
        try {
            mobile.findViewById(R.id.tv_next).performClick();
            Intent toCode = TestFaceMeApplication.nextStartedActivity();
            assertEquals(LoginCodeActivity.class.getName(), toCode.getComponent().getClassName());
            return open(LoginCodeActivity.class, toCode);
        } finally {
            System.setOut(out);
        }
    }

    private String smsCode() {
        // Returns the digits of the first matching log line. For example, a line "13812345678:
        // your FaceMe code is 123456" gives "123456". If nothing matches, the assertion message is
        // the whole log.
        Matcher m = Pattern.compile(PHONE + ": your FaceMe code is (\\d+)").matcher(serverLog.toString());
        assertTrue(serverLog.toString(), m.find());
        return m.group(1);
    }

    /** Signs in from the guide screen; gives the screen that the app opens next. */
    private Intent signIn() throws Exception {
        LoginCodeActivity code = toCodeScreen(PHONE);
        ((EditText) code.findViewById(R.id.et_code)).setText(smsCode());
        code.findViewById(R.id.tv_login).performClick();
        // Gives the intent of the screen started by the login click without opening it.
        return TestFaceMeApplication.nextStartedActivity();
    }

    @Test
    public void newUserSignsInFromTheGuideScreenAndGoesOnToProfileFill() throws Exception {
        Intent next = signIn();
        assertTrue(UserManager.getInstance().checkLogin());
        assertEquals(PHONE, UserManager.getInstance().getUser().telephone);
        // Polls until the IM client reports that it is connected after login.
        StandIn.idleUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        // a new user has no nickname yet, and the server's config shows profile fill
        assertEquals("vchat.faceme.ui.personal.PersonalFillActivity", next.getComponent().getClassName());
    }

    @Test
    public void startScreenFetchesTheStoredUserThenOpensProfileFillAndChecksForUpdates() throws Exception {
        signIn();
        // Gives the stored user a nickname the server doesn't have, so the poll below can tell
        // when StartActivity has replaced it with the server's copy.
        UserManager.getInstance().getUser().nickname = "stale";
        Robolectric.buildActivity(StartActivity.class).setup();
        StandIn.idleUntil(() -> !"stale".equals(UserManager.getInstance().getUser().nickname));
        // Advances the main looper's clock by three seconds, so delayed posts from the start
        // screen run before its next activity is checked.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);

        // the server's profile has no nickname yet, so the start screen goes on to profile fill
        assertEquals("vchat.faceme.ui.personal.PersonalFillActivity",
                TestFaceMeApplication.nextStartedActivity().getComponent().getClassName());
        // The start screen must also have started CheckUpdateService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckUpdateService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStaysSignedOut() throws Exception {
        LoginCodeActivity code = toCodeScreen(PHONE);
        ((EditText) code.findViewById(R.id.et_code)).setText("000000".equals(smsCode()) ? "111111" : "000000");
        code.findViewById(R.id.tv_login).performClick();
        TextView error = code.findViewById(R.id.tv_error);
        // Waits for the error view to receive text after the server replies.
        StandIn.idleUntil(() -> error.getText().length() > 0);

        assertEquals("Wrong verification code", error.getText().toString());
        assertFalse(UserManager.getInstance().checkLogin());
    }

    @Test
    public void agreementLinkOpensTheConfigsPageWithItsTitle() {
        LoginMobileActivity mobile = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        mobile.findViewById(R.id.tv_agreement).performClick();

        Intent web = shadowOf(mobile).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        Bundle page = web.getBundleExtra(WebConstant.key_bundle);
        // The page's URL is the server's base URL plus the config's protocol path, and its title
        // comes from the app's string resource.
        assertEquals(server.baseUrl() + "h5/protocol.html", page.getString(WebConstant.key_url));
        assertEquals(mobile.getString(R.string.common_user_agreement), page.getString(WebConstant.key_defaultwebtitle));
    }

    @Test
    public void theFirstCountryPickedIsTheOneWhoseNameGoesToTheCodeScreen() throws Exception {
        // the server's countries with China last, so that the first is another
        Collections.reverse(ConfigManager.getInstance().getConfigs().countries);
        LoginMobileActivity mobile = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        // Opens the country dialog, sets its wheel to the first entry of the reversed list and
        // confirms with the dialog's own next button.
        mobile.findViewById(R.id.ll_district).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        ((LoopView) countries.findViewById(R.id.loopview)).setCurrentPosition(0);
        countries.findViewById(R.id.tv_next).performClick();
        ((EditText) mobile.findViewById(R.id.et_mobile)).setText("7123456789");

        // The UK number must pass the check; the code screen's intent carries the picked country
        // under the extras "countyCode" and "countyName", spelled as they are.
        mobile.findViewById(R.id.tv_next).performClick();
        Intent toCode = TestFaceMeApplication.nextStartedActivity();
        assertEquals("44", toCode.getStringExtra("countyCode"));
        assertEquals("United Kingdom", toCode.getStringExtra("countyName"));
    }

    @Test
    public void countryWheelCanBeSetBeforeItsDialogShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each item is a country name and its dialing code separated by a tab.
        CountrySelectDialog dialog = new CountrySelectDialog(activity, Arrays.asList("China\t+86", "United States\t+1"));
        // The position is set before show, and the click listener must still report position 1.
        dialog.setCurrentItems(1);
        // A one-element array lets the lambda store the position; -1 means no click arrived.
        int[] picked = {-1};
        dialog.show(true, true).addClickListener(position -> picked[0] = position);

        dialog.findViewById(R.id.tv_next).performClick();
        assertEquals(1, picked[0]);
    }

    @Test
    public void numberNotMatchingTheCountryKeepsNextDisabled() {
        LoginMobileActivity mobile = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        ((EditText) mobile.findViewById(R.id.et_mobile)).setText("12345");
        assertFalse(mobile.findViewById(R.id.tv_next).isEnabled());
    }
}
