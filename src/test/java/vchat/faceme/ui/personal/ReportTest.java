/*
 * Checks what the app's report SDK sends to the BackendServer: a page_show event for a tracked
 * screen, a custom event from the call-setting switch, a report that is sent again after the
 * server refuses it, that a configuration change leaves InnoMainImpl.isStart set, and how
 * BatteryReceiver stores battery values. faceme.report_url is set for the whole class so the SDK
 * posts to the server. Before each test the server's key is reset to the app's inno_app_key. await
 * polls reports through find, advancing the main looper's clock by one step each round so delayed
 * SDK sends run.
 */
package vchat.faceme.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.model.DBApi;
import com.sylelix.innocommon.utils.BatteryReceiver;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.report.ReportUtily;
import vchat.faceme.R;

/** The app's reports as the stand-in server takes them: it keeps only validly signed ones. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        // the report SDK appends /v1/report to its base
        System.setProperty("faceme.report_url", server.baseUrl().replaceAll("/$", ""));
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("faceme.report_url");
        StandIn.stop(server);
    }

    @Before
    public void giveServerTheAppKey() {
        // Reset before every test because refusedReportIsSentAgainAfterAMinute replaces the key
        // with a wrong one.
        server.setReportKey(RuntimeEnvironment.getApplication().getString(R.string.inno_app_key));
    }

    @Test
    public void trackedScreenIsReportedAsShown() throws Exception {
        SignedInUser.signIn("13700000021");
        ActivityController<PersonalCallSettingActivity> screen =
                Robolectric.buildActivity(PersonalCallSettingActivity.class).create();
        // The page is registered after create and before start and resume, so it is tracked by the
        // time the screen shows.
        ReportUtily.trackPage(screen.get(), "whoCallPage");
        screen.start().resume();

        // the SDK reports a shown page a second after the screen starts
        assertNotNull(await(server.reports(), Duration.ofSeconds(1), "@_type", "page_show", "@_page", "whoCallPage"));
    }

    @Test
    public void callSettingSwitchSendsItsEventNameUnderPa() throws Exception {
        SignedInUser.signIn("13700000022");
        PersonalCallSettingActivity screen = Robolectric.buildActivity(PersonalCallSettingActivity.class).setup().get();

        SignedInUser.click(screen.findViewById(R.id.sc));

        // A step of zero runs only tasks already due; the switch event is sent without waiting.
        Map<String, Object> event = await(server.reports(), Duration.ZERO,
                "@_type", "custom", "@_category", "whoCallPage", "pa", "whocallPage_click_switchBtn");
        assertNotNull(event);
        assertEquals("off", event.get("prevideo"));
    }

    @Test
    public void refusedReportIsSentAgainAfterAMinute() throws Exception {
        // With a key other than the app's, the server refuses the report and lists it under
        // refusedReports.
        server.setReportKey("not the app's key");
        ReportUtily.setCustomerPa("LoginViewPage", "install_click_continueBtn");
        assertNotNull(await(server.refusedReports(), Duration.ZERO, "pa", "install_click_continueBtn"));

        server.setReportKey(RuntimeEnvironment.getApplication().getString(R.string.inno_app_key));
        // the SDK sends a report again 60 s after a reply other than 200
        assertNotNull(await(server.reports(), Duration.ofSeconds(60), "pa", "install_click_continueBtn"));
    }

    @Test
    public void aScreenTurnedToLandscapeIsNoAppExit() {
        ActivityController<PersonalCallSettingActivity> screen =
                Robolectric.buildActivity(PersonalCallSettingActivity.class).setup();
        // isStart is set once an activity has been set up; the test checks that the recreation a
        // configuration change can cause does not clear it.
        assertTrue(InnoMainImpl.isStart);
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        screen.configurationChange(landscape);
        assertTrue(InnoMainImpl.isStart);
    }

    @Test
    public void batteryVoltageIsKeptInVolts() {
        BatteryReceiver.regist(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("voltage", 3050).putExtra("temperature", 312));
        ShadowLooper.idleMainLooper();

        // The stored string is the assertion message, so a failure prints what was stored.
        assertTrue(DBApi.findBattery(), DBApi.findBattery().startsWith("{90,0,3.050,31.2,"));
    }

    /** Runs the main looper, its clock on by step each time, until the event is among reports. */
    private static Map<String, Object> await(List<Map<String, Object>> reports, Duration step, String... entries)
            throws InterruptedException {
        // At most 1000 rounds, so at least about 10 s of real time and 1000 steps of looper time;
        // if the event never arrives, the final find returns null and the caller's assertNotNull
        // fails.
        for (int i = 0; i < 1000 && find(reports, entries) == null; i++) {
            // The sleep gives the SDK's background sends time to reach the server before the next
            // check.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        return find(reports, entries);
    }

    /** The first event that has all the given key, value entries. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Map<String, Object>> reports, String... entries) {
        for (Map<String, Object> report : reports) {
            // Each report holds its events in a list under "events".
            for (Map<String, Object> event : (List<Map<String, Object>>) report.get("events")) {
                boolean all = true;
                // entries holds key and value pairs: keys at even indexes, each followed by its
                // value, so the count must be even or entries[i + 1] runs past the end.
                for (int i = 0; i < entries.length; i += 2) {
                    // equals is called on the expected value, so an event that lacks the key
                    // (null) simply does not match.
                    all &= entries[i + 1].equals(event.get(entries[i]));
                }
                if (all) {
                    return event;
                }
            }
        }
        return null;
    }
}
