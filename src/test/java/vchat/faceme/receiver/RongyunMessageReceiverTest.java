/*
 * Robolectric tests of the push receiver for calls; push serialises a call message into a
 * broadcast of the given action and runs the main looper so the receiver handles it. An arrived
 * call push must take a wake lock, disable the keyguard and start PlayerService, whose player then
 * plays. A tap push must stop that service, enable the keyguard and open LaunchActivity. Handing a
 * call message straight to handlerMessage must open FaceVideoActivity.
 */
package vchat.faceme.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import io.rong.push.notification.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;

import vchat.common.entity.TuiMessageBean;
import vchat.common.greendao.im.ImMessageBean;
import vchat.core.util.GsonUtil;
import vchat.faceme.LaunchActivity;
import vchat.faceme.service.PlayerService;
import vchat.video.view.FaceVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class RongyunMessageReceiverTest {

    /** Sends a push of callType as the server's CallBean push_data carries it. */
    private static void push(String action, int callType) {
        ImMessageBean message = new ImMessageBean();
        message.callType = callType;
        message.channelId = "channel-1";
        message.timeStart = System.currentTimeMillis();
        message.callUserInfo.userId = 7L;
        message.callUserInfo.telephone = "13900000007";
        TuiMessageBean pushData = new TuiMessageBean();
        pushData.content = message;
        Intent intent = new Intent(action).putExtra(PushMessageReceiver.EXTRA_PUSH_DATA,
                GsonUtil.ObjectToString(pushData));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery, so idling the main looper runs the receiver before
        // the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void incomingCallPushWakesTheScreenAndRings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        push(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, 1);

        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertFalse(keyguardEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        // ShadowMediaPlayer will not load a data source without a MediaInfo for it; this provider
        // answers every source, so the service's player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The service is built from the very intent that the receiver sent, and its private
        // mPlayer is then read by reflection.
        PlayerService service = Robolectric.buildService(PlayerService.class, started).create().get();
        Field player = PlayerService.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(service)).isPlaying());
    }

    private static boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Reads the enabled state from the shadow of a new lock named test; the arrived test
        // expects false and the tap test expects true.
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled();
    }

    @Test
    public void callMessageHandedToTheReceiverOpensTheCallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ImMessageBean message = new ImMessageBean();
        message.callType = 1;
        message.channelId = "channel-1";

        // handlerMessage is called directly, without a broadcast, on a message with only a call
        // type of 1 and a channel.
        new RongyunMessageReceiver().handlerMessage(app, message);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceVideoActivity.class.getName(), call.getComponent().getClassName());
    }

    @Test
    public void tapStopsTheRingtoneAndOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        push(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, 1);
        // The tap comes after an arrived push, so there is a started PlayerService and a disabled
        // keyguard for it to undo.
        push(PushMessageReceiver.ACTION_MESSAGE_CLICKED, 1);

        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(PlayerService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(keyguardEnabled());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
    }
}
