package vchat.faceme.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import io.rong.push.notification.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;

import vchat.common.entity.TuiMessageBean;
import vchat.common.greendao.im.ImMessageBean;
import vchat.core.util.GsonUtil;
import vchat.faceme.LaunchActivity;
import vchat.faceme.service.PlayerService;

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
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void incomingCallPushWakesTheScreenAndRings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        push(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, 1);

        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        PlayerService service = Robolectric.buildService(PlayerService.class, started).create().get();
        Field player = PlayerService.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(service)).isPlaying());
    }

    @Test
    public void tapStopsTheRingtoneAndOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        push(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, 1);
        push(PushMessageReceiver.ACTION_MESSAGE_CLICKED, 1);

        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(PlayerService.class.getName(), stopped.getComponent().getClassName());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
    }
}
