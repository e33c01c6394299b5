/*
 * Drives the call-quality monitors through the engine event handler that MonitorFactory.create
 * returns. The test calls that handler's join, audio-quality and leave callbacks as the engine
 * would, then checks what reaches the backend server from StandIn. One server serves the whole
 * class, and the monitors are pointed at it before any test runs, so reports from one test stay on
 * the server for the next. Each check therefore filters reports by a channel name that only its
 * own test uses.
 */
package com.belvitec.media.monitor;

import static org.junit.Assert.assertEquals;

import io.agora.rtc.IRtcEngineEventHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;

/** The call-quality monitors as a call's engine feeds them, through the handler that the app adds. */
@RunWith(RobolectricTestRunner.class)
public class CallQualityReportTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        StandIn.monitorsTo(server);
    }

    @AfterClass
    public static void stopServer() {
        // The faceme.monitor_url property is cleared before the server stops, so later test
        // classes don't carry this server's address.
        System.clearProperty("faceme.monitor_url");
        StandIn.stop(server);
    }

    /**
     * Counts session reports whose string form holds the exact fragment {"channel":"name"}. The
     * closing quote and brace are part of the match, so channel-a does not match a report for
     * channel-ab.
     */
    private static int sessionReportsOf(String channel) {
        int count = 0;
        for (Map<String, Object> report : server.sessionReports()) {
            count += report.toString().contains("{\"channel\":\"" + channel + "\"}") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void twoCallsLeftInQuickSuccessionEachSendTheirSessionReport() throws Exception {
        IRtcEngineEventHandler engine = MonitorFactory.create(false, "42");
        engine.onJoinChannelSuccess("channel-a", 7, 0);
        engine.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        engine.onJoinChannelSuccess("channel-b", 7, 0);
        engine.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());

        // The test waits only for the second call's report, then sleeps 200 ms to give any late or
        // repeated report for either call time to arrive. The exact counts of 1 below then show
        // that neither report was lost or sent twice.
        StandIn.idleUntil(() -> sessionReportsOf("channel-b") > 0);
        Thread.sleep(200);
        assertEquals(1, sessionReportsOf("channel-a"));
        assertEquals(1, sessionReportsOf("channel-b"));
    }

    @Test
    public void aCallsFirstQualityReportHoldsOnlyItsOwnSamples() throws Exception {
        IRtcEngineEventHandler engine = MonitorFactory.create(false, "42");
        engine.onJoinChannelSuccess("channel-c", 7, 0);
        // A delay sample of 300 taken in channel-c. The assertion below must not see it in
        // channel-d's first report.
        engine.onAudioQuality(9, 1, (short) 300, (short) 0);
        engine.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        engine.onJoinChannelSuccess("channel-d", 7, 0);
        engine.onAudioQuality(9, 1, (short) 100, (short) 0);

        // the monitor reports every 2 s while in a call
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The report reaches the server some time after the looper tick, so this polls until a
        // calling event for channel-d shows up.
        StandIn.idleUntil(() -> callingReport("channel-d") != null);
        // Only channel-d's own sample of 100 may appear, read back as a string. A value of 300, or
        // 200 as the average of both calls, would mean channel-c's sample carried over.
        assertEquals("100", callingReport("channel-d").get("rmtAudSts_ntwrkTptDelay"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> callingReport(String channel) {
        for (Map<String, Object> report : server.qualityReports()) {
            for (Map<String, Object> event : (List<Map<String, Object>>) report.get("events")) {
                if ("calling".equals(event.get("evtType")) && channel.equals(event.get("chID"))) {
                    return event;
                }
            }
        }
        return null;
    }
}
