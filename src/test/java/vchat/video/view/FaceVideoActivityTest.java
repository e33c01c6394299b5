/*
 * Runs FaceVideoActivity calls end to end under Robolectric: a call started through ARouter or by
 * an incoming IM message, the RTC engine's channel and mute state, beauty settings saved through
 * DbManager, hang-up and busy replies, and reports posted to the BackendServer. The server starts
 * once per class. Before each test the config is loaded, two fresh accounts are made, and the
 * second is logged in until RongIMClient connects. receive plays the other phone by handing an
 * encoded ImMessageBean to RongIMClient's receive listener. sentTo reads the app's replies from
 * RongIMClient.sentMessages in send order.
 */
package vchat.video.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;

import com.alibaba.android.arouter.launcher.ARouter;

import io.agora.rtc.RtcEngine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.faceme.TestFaceMeApplication;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.DbManager;
import vchat.common.greendao.faceu.FaceBean;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.im.ImMessageBean;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.faceme.service.ConfigInitService;
import vchat.video.R;
import vchat.video.utils.FUManager;
import vchat.video.utils.VideoChatManager;

@RunWith(RobolectricTestRunner.class)
public class FaceVideoActivityTest {

    private static BackendServer server;
    /**
     * Incremented before use and shared by all tests in the class, so each serverUser gets a new
     * number: 13900000001, then 13900000002, and so on.
     */
    private static int lastPhone;
    private UserInfo me;
    private UserInfo peer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        StandIn.monitorsTo(server);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("faceme.monitor_url");
        StandIn.stop(server);
    }

    /** This phone's user signed in (IM connected) with the server's config, and a peer. */
    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starts ConfigInitService as the app does, then waits for videoConfig, which the call
        // screen relies on.
        Robolectric.buildService(ConfigInitService.class).create().startCommand(0, 1);
        idleUntil(() -> ConfigManager.getInstance().getConfigs().videoConfig != null);
        // Only me is logged in; peer exists on the server so messages can be addressed to it.
        peer = serverUser();
        me = serverUser();
        UserManager.getInstance().login(me);
        idleUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // the IM receiver holds back what arrives in its first 3 s as offline messages
        Thread.sleep(3100);
        // Cleared so that sentTo sees only messages sent during the test itself.
        RongIMClient.sentMessages().clear();
    }

    @Test
    public void outgoingCallReachesTheCalleeJoinsKeepsBeautyAndHangsUp() throws Exception {
        ContactBean contact = new ContactBean();
        contact.userId = peer.userId;
        contact.telephone = peer.telephone;
        contact.weight = 2;
        ARouter.getInstance().build("/video/face_video").withParcelable("contact_bean", contact)
                .withSerializable("type", 1).navigation();
        // start checks that the intent ARouter produced names FaceVideoActivity, then builds the
        // activity from it.
        FaceVideoActivity activity = start(TestFaceMeApplication.nextStartedActivity());

        String channel = FaceVideoActivity.currentChannelId;
        ImMessageBean call = sentTo(peer);
        // In these tests callType 1 is the invite, 3 the hang-up and 4 the busy reply.
        assertEquals(1, call.callType);
        assertEquals(channel, call.channelId);
        assertEquals(me.telephone, call.getCallUserInfo().telephone);
        RtcEngine engine = VideoChatManager.getInstance().getEngine();
        assertEquals(channel, engine.getChannel());
        // each camera frame goes to the call as the renderer gives it back
        byte[] frame = {1, 2, 3, 4, 5, 6};
        byte[] sent = new byte[frame.length];
        // The renderer writes the frame into sent; equal arrays mean the bytes pass to the call
        // unchanged.
        FUManager.getInstance().getmFURenderer().onDrawFrame(frame, 0, 2, 2, sent, 2, 2);
        assertArrayEquals(frame, sent);

        // Each tap is followed by running the main looper, so the engine's mute state is set
        // before it is checked.
        activity.findViewById(R.id.iv_mute).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.iv_mute_local_video_stream).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(engine.isLocalAudioMuted());
        assertTrue(engine.isLocalVideoMuted());

        activity.findViewById(R.id.iv_face_up).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.beauty_box_color_level).performClick();
        SeekBar level = activity.findViewById(R.id.beauty_seek_bar);
        // Progress 80 is sent first; the stop-tracking call saves it, and the stored level is
        // 80/100 = 0.8, checked within 0.001.
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 80, true);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        assertEquals(0.8f, DbManager.getInstance().queryAll(FaceBean.class).get(0).mColorLevel, 0.001f);

        activity.findViewById(R.id.iv_end_call).performClick();
        ShadowLooper.idleMainLooper();
        // The hang-up uses the same channel as the invite, and ending the call leaves the channel
        // (getChannel null) and clears isCalling.
        ImMessageBean hangUp = sentTo(peer);
        assertEquals(3, hangUp.callType);
        assertEquals(channel, hangUp.channelId);
        assertTrue(activity.isFinishing());
        assertNull(engine.getChannel());
        assertFalse(FaceVideoActivity.isCalling);
    }

    @Test
    public void incomingCallAcceptedByVoiceAnswersBusyToASecondAndEndsWhenThePeerHangsUp() throws Exception {
        receive(1, peer, "channel-1");
        FaceVideoActivity activity = start(TestFaceMeApplication.nextStartedActivity());
        // The incoming invite opens the screen in receiver mode.
        assertTrue(FaceVideoActivity.isReceiver);

        activity.findViewById(R.id.iv_accept_with_audio).performClick();
        ShadowLooper.idleMainLooper();
        RtcEngine engine = VideoChatManager.getInstance().getEngine();
        assertEquals("channel-1", engine.getChannel());
        // Accepting with voice joins the caller's channel with local video muted.
        assertTrue(engine.isLocalVideoMuted());

        UserInfo third = serverUser();
        // A second invite during a call is answered with callType 4 to its sender, while the first
        // call goes on.
        receive(2, third, "channel-2");
        assertEquals(4, sentTo(third).callType);

        // The peer's hang-up for the same channel finishes the screen and leaves the channel.
        receive(3, peer, "channel-1");
        assertTrue(activity.isFinishing());
        assertNull(engine.getChannel());
    }

    @Test
    public void refusingAnIncomingCallHangsUpToTheCaller() throws Exception {
        receive(1, peer, "channel-3");
        FaceVideoActivity activity = start(TestFaceMeApplication.nextStartedActivity());

        activity.findViewById(R.id.iv_refuse).performClick();
        ShadowLooper.idleMainLooper();
        ImMessageBean hangUp = sentTo(peer);
        assertEquals(3, hangUp.callType);
        assertEquals("channel-3", hangUp.channelId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answeredCallHungUpHereSendsItsQualityReports() throws Exception {
        receive(1, peer, "channel-4");
        FaceVideoActivity activity = start(TestFaceMeApplication.nextStartedActivity());
        activity.findViewById(R.id.iv_accept).performClick();
        ShadowLooper.idleMainLooper();

        // There is no idle after this tap; idleUntil below runs the looper while it waits.
        activity.findViewById(R.id.iv_end_call).performClick();
        // HMac's session report and InnoReport's leave event
        BooleanSupplier reported = () -> server.sessionReports().toString().contains("{\"channel\":\"channel-4\"}")
                && server.qualityReports().stream().map(Object::toString)
                .anyMatch(r -> r.contains("optType=leave") && r.contains("chID=channel-4"));
        idleUntil(reported);
        assertTrue(reported.getAsBoolean());
        // The newest session report belongs to this call, and its id is this phone's user id as a
        // string.
        Map<String, Object> session = server.sessionReports().get(server.sessionReports().size() - 1);
        assertEquals(String.valueOf(me.userId), session.get("id"));
    }

    /** Plays the other phone: its IM message of callType about channel reaches this app. */
    private void receive(int callType, UserInfo from, String channel) {
        ImMessageBean message = new ImMessageBean();
        message.callType = callType;
        message.channelId = channel;
        message.timeStart = System.currentTimeMillis();
        message.callUserInfo.userId = from.userId;
        message.callUserInfo.telephone = from.telephone;
        message.callUserInfo.weight = 2;
        // The message is encoded and rebuilt from those bytes, so the app decodes it as it would a
        // real one. It arrives in a private conversation addressed to me, with 0 messages left to
        // come.
        RongIMClient.getOnReceiveMessageListener().onReceived(Message.obtain(String.valueOf(me.userId),
                Conversation.ConversationType.PRIVATE, new ImMessageBean(message.encode())), 0);
        // Runs what the receive listener posted, such as starting the call screen, before the test
        // looks for it.
        ShadowLooper.idleMainLooper();
    }

    private static FaceVideoActivity start(Intent intent) {
        assertNotNull(intent);
        assertEquals(FaceVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FaceVideoActivity.class, intent).setup().get();
    }

    /** The next IM message that the app sent to user, through the server's callMessage. */
    private static ImMessageBean sentTo(UserInfo user) throws InterruptedException {
        idleUntil(() -> !RongIMClient.sentMessages().isEmpty());
        // remove(0) takes the oldest message, so successive calls read replies in the order the
        // app sent them.
        Message message = RongIMClient.sentMessages().remove(0);
        assertEquals(String.valueOf(user.userId), message.getTargetId());
        return (ImMessageBean) message.getContent();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        StandIn.idleUntil(done);
    }

    /** A new account on the server, signed in with the code that its SMS carries. */
    private static UserInfo serverUser() throws Exception {
        // "%08d" pads the counter to eight digits, so the 1 becomes "13900000001", an 11-digit
        // number.
        return StandIn.account(server, "139" + String.format("%08d", ++lastPhone));
    }
}
