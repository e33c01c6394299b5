/*
 * Runs one call from invite to hang-up. init works out the side (incoming when an ImMessageBean is
 * given) and creates the channel id for outgoing calls. It then sets up the engine and the
 * FaceUnity camera preview, and either sends the invite and joins at once or waits for accept.
 * Engine callbacks are posted back to the UI thread: a remote join switches to the in-call layout
 * and starts the timer, and a remote drop ends the call. isFinished keeps endCall to a single run,
 * while touches and clicks rearrange the two video windows.
 */
package vchat.video.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.faceunity.FURenderer;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.AgoraTextureView;

import org.greenrobot.eventbus.EventBus;

import vchat.common.base.view.BaseActivity;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.im.ImMessageBean;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.core.imageloader.ImageLoaderUtil;
import vchat.video.R;
import vchat.video.ReportConstant;
import vchat.video.ShutVideoEvent;
import vchat.video.utils.FUManager;
import vchat.video.utils.FaceVideoHelper;
import vchat.video.utils.VideoChatManager;

/**
 * 视频通话界面. Outgoing from the extras contact_bean and type (1 video, 2 voice), incoming from
 * im_message_bean. The peer shows in the big window, this side in the small one.
 */
@Route(path = "/video/face_video")
public class FaceVideoActivity extends BaseActivity implements View.OnTouchListener {

    /** True from the screen's start until its call ends; RongyunUtily answers busy meanwhile. */
    public static boolean isCalling;
    /**
     * The active call's channel, or null between calls. onDestroy clears it only if it still
     * equals this screen's channel.
     */
    public static String currentChannelId;
    /**
     * Static and set by init; true when the intent carries an ImMessageBean.
     */
    static boolean isReceiver;

    FrameLayout remoteVideoViewContainer;
    FrameLayout localVideoViewContainer;
    AppCompatImageView ivMute;
    AppCompatImageView ivSwitchCamera;
    AppCompatImageView ivEndCall;
    AppCompatImageView ivMuteLocalVideoStream;
    TextView tvSwitchVideoAudio;
    AppCompatImageView ivAvatar;
    AppCompatImageView ivChangeLayout;
    AppCompatImageView ivFaceUp;
    TextView tvSwitchCamera;
    TextView tvFaceUp;
    AppCompatImageView ivSound;
    TextView tvUserName;
    TextView tvRemoteName;
    TextView tvTips;
    RelativeLayout rlCallBefore;
    ConstraintLayout clRefuseAccept;
    ConstraintLayout clBetweenCalling;
    AgoraTextureView mSurfaceViewRemote;
    ConstraintLayout layoutFaceUnity;
    LinearLayout beautyContainer;
    LinearLayout effectContainer;
    RelativeLayout rlUserInfo;
    TextView tvSound;
    TextView tvMute;
    TextView tvTitle;
    Chronometer chrTime;
    ConstraintLayout layoutHideWhenFaceUp;
    TextView audioCall;
    LinearLayout videoCall;
    ConstraintLayout layoutHideWhenVideo;
    FrameLayout layoutShare;
    View layoutShadow;

    private VideoChatManager mVideoChatManager;
    private FaceVideoHelper mHelper;
    private GLSurfaceView mLocalView;
    private ContactBean mContact;
    private ImMessageBean mImMessageBean;
    private String mChannelId;
    private int mCallType;
    /**
     * Set once the peer joins; a caller's hang-up before then gets its own report.
     */
    private boolean isConnected;
    /**
     * Which window is big; it starts false, so the peer's window is big.
     */
    private boolean isLocalBig;
    /**
     * While true, both windows sit side by side and taps do not swap them.
     */
    private boolean isLeftRight;
    /**
     * Once set, endCall and onRemoteJoined return at once.
     */
    private boolean isFinished;
    /**
     * Raw touch position and view translation captured at ACTION_DOWN; drags and the tap test
     * measure from these.
     */
    private float mDownX;
    private float mDownY;
    private float mDownTranslationX;
    private float mDownTranslationY;

    /**
     * Each callback touches views only through runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(() -> onRemoteJoined(uid));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Any remote leave, whatever its uid or reason, ends this side without sending the
            // hang-up.
            runOnUiThread(() -> endCall(false));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_video;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mImMessageBean = getIntent().getParcelableExtra("im_message_bean");
        // The extra alone decides the side: when it is present the call is incoming.
        isReceiver = mImMessageBean != null;
        if (isReceiver) {
            mContact = mImMessageBean.getCallUserInfo();
            mChannelId = mImMessageBean.channelId;
            mCallType = mImMessageBean.callType;
        } else {
            mContact = getIntent().getParcelableExtra("contact_bean");
            mCallType = getIntent().getIntExtra("type", 1);
            // The outgoing channel id is the own user id, an underscore and the current millis, so
            // user 42 gets "42_" followed by that number.
            mChannelId = UserManager.getInstance().getUser().userId + "_" + System.currentTimeMillis();
        }
        // Set before the engine starts, so an invite arriving meanwhile is already answered busy.
        isCalling = true;
        currentChannelId = mChannelId;

        // initEngine creates mHelper and mVideoChatManager, so it must run before showAudioCall,
        // chatEvent and joinChannel below.
        initEngine();

        String name = mContact.getShowRemark();
        tvUserName.setText(name);
        tvRemoteName.setText(name);
        tvTitle.setText(mCallType == 2 ? R.string.video_voice_call : R.string.video_video_call);
        ImageLoaderUtil.getInstance().loadImageWithCircle(mContact.avatar, ivAvatar, null);
        // A voice call mutes the camera stream from the start.
        if (mCallType == 2) {
            showAudioCall();
        }
        clBetweenCalling.setVisibility(View.GONE);
        if (isReceiver) {
            setReportPageName(ReportConstant.CHAT_ANSWER_PAGE);
            tvTips.setText(mCallType == 2 ? R.string.video_invite_voice : R.string.video_invite_video);
            ivEndCall.setVisibility(View.GONE);
            clRefuseAccept.setVisibility(View.VISIBLE);
            // The receiver only records the start here; it joins the channel later, in accept.
            chatEvent(ImMessageBean.ACTION_ANSWER_START);
        } else {
            setReportPageName(ReportConstant.CHAT_CALL_PAGE);
            tvTips.setText(R.string.video_waiting);
            clRefuseAccept.setVisibility(View.GONE);
            // The caller sends the invite and joins straight away, then waits for onUserJoined.
            RongyunUtily.getInstance().sendMessageRequest(mCallType, mContact.telephone, mChannelId);
            mHelper.joinChannel(mVideoChatManager, mChannelId, mCallType == 2);
            chatEvent(ImMessageBean.ACTION_CALL_START);
        }
    }

    /** The engine with this side's camera (through FaceUnity) as its video source. */
    private void initEngine() {
        mVideoChatManager = VideoChatManager.getInstance();
        // The engine gets this screen's handler, which is how onUserJoined and onUserOffline reach
        // it.
        mVideoChatManager.init(this, mRtcEventHandler);
        mVideoChatManager.setRtcVideos();

        mLocalView = new GLSurfaceView(this);
        localVideoViewContainer.addView(mLocalView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FUManager.getInstance().init(this, mLocalView, mVideoChatManager);
        // GLSurfaceView requires the ES version to be set before setRenderer, which this order
        // keeps.
        mLocalView.setEGLContextClientVersion(2);
        mLocalView.setRenderer(FUManager.getInstance().getmCameraRenderer());
        // A frame is drawn only when a render is requested, not continuously.
        mLocalView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        FURenderer fuRenderer = FUManager.getInstance().getmFURenderer();
        new EffectPanel(effectContainer, fuRenderer, description -> {
        });
        new BeautyPanel(beautyContainer, fuRenderer, description -> {
        });
        layoutShadow.setOnClickListener(v -> hideFaceUnity());

        mHelper = new FaceVideoHelper(this);
        // convert(120) by convert(160) is the small-window size, and the same pair is used
        // wherever a window becomes small.
        mHelper.setSmallViewParams(localVideoViewContainer, mHelper.convert(120), mHelper.convert(160));
        // The speaker icon starts toggled when the speakerphone is already on.
        if (mVideoChatManager.isSpeakerphoneEnabled()) {
            mHelper.changeAudioImageView(ivSound);
        }
    }

    /**
     * Turns the camera off, shows the voice layout and toggles the camera button so it matches the
     * muted stream.
     */
    private void showAudioCall() {
        mVideoChatManager.muteLocalVideoStream(true);
        mHelper.setViewVisible(layoutHideWhenVideo, audioCall);
        videoCall.setVisibility(View.GONE);
        localVideoViewContainer.setVisibility(View.INVISIBLE);
        tvSwitchVideoAudio.setText(R.string.video_camera_on);
        mHelper.changeAudioImageView(ivMuteLocalVideoStream);
    }

    private void onRemoteJoined(int uid) {
        // A join that arrives after the call has ended is ignored.
        if (isFinished) {
            return;
        }
        mVideoChatManager.setupRemoteVideo(mSurfaceViewRemote, uid);
        isConnected = true;
        rlCallBefore.setVisibility(View.GONE);
        clRefuseAccept.setVisibility(View.GONE);
        // Name and avatar stay visible only for voice calls; in a video call the peer's picture
        // takes their place.
        rlUserInfo.setVisibility(mCallType == 2 ? View.VISIBLE : View.GONE);
        clBetweenCalling.setVisibility(View.VISIBLE);
        ivEndCall.setVisibility(View.VISIBLE);
        // The timer counts from the peer's join, not from the invite.
        chrTime.setBase(SystemClock.elapsedRealtime());
        chrTime.start();
        chatEvent(ImMessageBean.ACTION_CONNECTION);
    }

    /** The call-history event for this call. */
    private void chatEvent(String actionType) {
        // Receiver events are tied to the invite message; caller events use the contact, call type
        // and channel.
        if (isReceiver) {
            mHelper.sendChatEvent(actionType, System.currentTimeMillis(), mImMessageBean);
        } else {
            mHelper.sendChatEvent(actionType, System.currentTimeMillis(), mContact, mCallType, mChannelId);
        }
    }

    /** Accepts the incoming call; a voice answer keeps the camera off. */
    private void accept(boolean withAudio) {
        // A voice answer to a video call turns it into a voice call before joining, so joinChannel
        // gets the audio flag.
        if (withAudio && mCallType != 2) {
            mCallType = 2;
            showAudioCall();
        }
        clRefuseAccept.setVisibility(View.GONE);
        ivEndCall.setVisibility(View.VISIBLE);
        tvTips.setText(R.string.video_connecting);
        mHelper.joinChannel(mVideoChatManager, mChannelId, mCallType == 2);
    }

    /** Ends this side of the call; tellPeer sends the hang-up (call type 3) first. */
    private void endCall(boolean tellPeer) {
        // Every later call returns here, for example the peer's offline callback after a tap on
        // hang-up.
        if (isFinished) {
            return;
        }
        isFinished = true;
        if (tellPeer) {
            mHelper.notifyServer(mContact.telephone, mChannelId);
        }
        chrTime.stop();
        mVideoChatManager.leaveChannel();
        chatEvent(ImMessageBean.ACTION_DISCONNECTION);
        // Busy state is cleared before finish, so a new invite is no longer refused.
        isCalling = false;
        currentChannelId = null;
        finish();
    }

    /**
     * Called by RongyunUtily, by reflection and from any thread, when the peer hangs up or is busy.
     */
    public void closeActivity() {
        // Posted to the UI thread; because of endCall's guard, a repeat has no further effect.
        runOnUiThread(() -> endCall(false));
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        // A tap swaps windows only on the small one and not side by side. The expression (v ==
        // localVideoViewContainer) != isLocalBig is true for the local window while it is small,
        // or for the remote window while the local one is big.
        if (id == R.id.big_video_view_container || id == R.id.small_video_view_container) {
            if (!isLeftRight && (v == localVideoViewContainer) != isLocalBig) {
                report(ReportConstant.MEDIACHAT_NORMAL_SWITCH_SCREEN);
                swapViews();
            }
        } else if (id == R.id.iv_mute) {
            report(ReportConstant.MEDIACHAT_NORMAL_CLICK_MUTEBTN);
            mHelper.changeAudioImageView(ivMute);
            // isSelected is read after changeAudioImageView, so the icon's new state decides
            // whether audio is muted.
            mVideoChatManager.muteLocalAudioStream(ivMute.isSelected());
            tvMute.setText(ivMute.isSelected() ? R.string.video_unmute : R.string.video_mute);
        } else if (id == R.id.iv_sound) {
            report(ReportConstant.MEDIACHAT_NORMAL_CLICK_SPEAKERPHONEBTN);
            mHelper.changeAudioImageView(ivSound);
            if (ivSound.isSelected()) {
                mVideoChatManager.openSpeaker();
            } else {
                mVideoChatManager.closeSpeaker();
            }
        } else if (id == R.id.iv_switch_camera) {
            FUManager.getInstance().changeCamera();
        } else if (id == R.id.iv_mute_local_video_stream) {
            report(ReportConstant.MEDIACHAT_NORMAL_CLICK_CAMERABTN);
            mHelper.changeAudioImageView(ivMuteLocalVideoStream);
            // The same toggle drives the stream mute, the local window's visibility and the label.
            boolean off = ivMuteLocalVideoStream.isSelected();
            mVideoChatManager.muteLocalVideoStream(off);
            localVideoViewContainer.setVisibility(off ? View.INVISIBLE : View.VISIBLE);
            tvSwitchVideoAudio.setText(off ? R.string.video_camera_on : R.string.video_camera_off);
        } else if (id == R.id.iv_change_layout) {
            report(ReportConstant.MEDIACHAT_NORMAL_CHANGE_LAYOUT);
            changeLayout();
        } else if (id == R.id.iv_face_up) {
            showFaceUnity(beautyContainer);
        } else if (id == R.id.iv_face_effect) {
            showFaceUnity(effectContainer);
        } else if (id == R.id.iv_end_call) {
            // Only a caller's hang-up before the peer joins gets this extra report.
            if (!isConnected && !isReceiver) {
                report(ReportConstant.CALL_BEFORE_SHURDOWN);
            }
            endCall(true);
        } else if (id == R.id.iv_accept) {
            report(ReportConstant.ANSWER_BEFORE_ANSWERBTN);
            accept(false);
        } else if (id == R.id.iv_accept_with_audio) {
            report(ReportConstant.ANSWER_BEFORE_AUDIOCHATBTN);
            accept(true);
        } else if (id == R.id.iv_refuse) {
            report(ReportConstant.ANSWER_BEFORE_CANCELBTN);
            endCall(true);
        }
    }

    /** The small window becomes the big one and the other way round. */
    private void swapViews() {
        // big and small are read before isLocalBig flips; the old small window is enlarged and the
        // old big one shrunk.
        View big = isLocalBig ? localVideoViewContainer : remoteVideoViewContainer;
        View small = isLocalBig ? remoteVideoViewContainer : localVideoViewContainer;
        mHelper.setBigViewParams(small);
        mHelper.setSmallViewParams(big, mHelper.convert(120), mHelper.convert(160));
        isLocalBig = !isLocalBig;
        // The window that just became small is passed along with the overlays to be raised.
        bringControlsToFront(big);
    }

    /** Side by side, the peer left; again back to big and small. */
    private void changeLayout() {
        // Leaving side by side restores the sizes isLocalBig records, so a swap made before the
        // split is kept.
        if (!isLeftRight) {
            mHelper.setLeftRightViewParams(remoteVideoViewContainer, true);
            mHelper.setLeftRightViewParams(localVideoViewContainer, false);
        } else {
            View big = isLocalBig ? localVideoViewContainer : remoteVideoViewContainer;
            View small = isLocalBig ? remoteVideoViewContainer : localVideoViewContainer;
            mHelper.setBigViewParams(big);
            mHelper.setSmallViewParams(small, mHelper.convert(120), mHelper.convert(160));
            bringControlsToFront(small);
        }
        isLeftRight = !isLeftRight;
    }

    private void bringControlsToFront(View small) {
        mHelper.bringToFront(small, rlUserInfo, rlCallBefore, clRefuseAccept, clBetweenCalling,
                layoutHideWhenVideo, ivEndCall, layoutFaceUnity, layoutShare);
    }

    private void showFaceUnity(View panel) {
        layoutFaceUnity.setVisibility(View.VISIBLE);
        // Only the requested panel is shown, and the controls hidden while it is open come back in
        // hideFaceUnity.
        beautyContainer.setVisibility(panel == beautyContainer ? View.VISIBLE : View.GONE);
        effectContainer.setVisibility(panel == effectContainer ? View.VISIBLE : View.GONE);
        layoutHideWhenFaceUp.setVisibility(View.GONE);
    }

    private void hideFaceUnity() {
        layoutFaceUnity.setVisibility(View.GONE);
        layoutHideWhenFaceUp.setVisibility(View.VISIBLE);
    }

    /** Drags the small window; a tap without a move is a click. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDownTranslationX = v.getTranslationX();
                mDownTranslationY = v.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The new offset is the translation at down plus the finger's travel: down at x
                // 100 with translation 20, moved to 160, gives translation 80.
                v.setTranslationX(mDownTranslationX + event.getRawX() - mDownX);
                v.setTranslationY(mDownTranslationY + event.getRawY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
                // Travel under convert(5) on both axes from the down point counts as a tap.
                if (Math.abs(event.getRawX() - mDownX) < mHelper.convert(5)
                        && Math.abs(event.getRawY() - mDownY) < mHelper.convert(5)) {
                    v.performClick();
                }
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FUManager.getInstance().onCreate();
        FUManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        FUManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // leaveChannel runs again here even after endCall, which covers a screen closed without
        // it.
        FUManager.getInstance().onDestroy();
        mVideoChatManager.leaveChannel();
        RtcEngine.destroy();
        mVideoChatManager.onDestroy();
        mHelper.onDestroy();
        // A newer call screen may already own the static fields; they are cleared only while this
        // screen's channel is still recorded.
        if (TextUtils.equals(currentChannelId, mChannelId)) {
            isCalling = false;
            currentChannelId = null;
        }
        // ShutVideoEvent is posted on every destroy, whether or not the call ever connected.
        EventBus.getDefault().post(new ShutVideoEvent());
        super.onDestroy();
    }
}
