/*
 * Singleton that owns the RTC engine for a call. init creates the engine, sets up logging and
 * applies the video and audio profile from ConfigManager. The join, mute, speaker and leave
 * methods are thin wrappers that do nothing, or return -1 or false, while no engine exists.
 * setRtcVideos installs MyTextureSource as the engine's custom video source. Its capture callbacks
 * publish the frame consumer and a ready flag, which FUManager reads on every frame to push
 * processed camera bytes. setupRemoteVideo reuses that source's EGL context, so setRtcVideos must
 * run first.
 */
package vchat.video.utils;

import android.content.Context;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.gl.EglBase;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.TextureSource;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.ConfigManager;
import vchat.video.R;

public class VideoChatManager {

    private static final VideoChatManager ourInstance = new VideoChatManager();
    private static final String LOG_TAG = VideoChatManager.class.getSimpleName();
    private RtcEngine mRtcEngine;
    private IVideoSource mSource;
    /**
     * Written by MyTextureSource's capture callbacks and read by FUManager's draw callback on the
     * GL thread.
     */
    private IVideoFrameConsumer mIVideoFrameConsumer;
    private boolean mVideoFrameConsumerReady;

    public static VideoChatManager getInstance() {
        return ourInstance;
    }

    public IVideoSource getmSource() {
        return mSource;
    }

    public IVideoFrameConsumer getmIVideoFrameConsumer() {
        return mIVideoFrameConsumer;
    }

    public boolean ismVideoFrameConsumerReady() {
        return mVideoFrameConsumerReady;
    }

    public void init(Context context, IRtcEngineEventHandler rtcEventHandler) {
        try {
            // The app id comes from a string resource, and rtcEventHandler receives every engine
            // event.
            mRtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), rtcEventHandler);
            mRtcEngine.setLocalVideoMirrorMode( 1);
            //开启日志
            mRtcEngine.setLogFilter(2063);

            // The engine log file is named after the current day, so runs on the same day share
            // one file.
            String ts = new SimpleDateFormat("yyyyMMdd").format(new Date());
            String filepath = "/sdcard/" + ts + ".log";
            new File(filepath);
            mRtcEngine.setLogFile(filepath);

            // Any failure during setup is rethrown as a RuntimeException, so a broken engine stops
            // the app instead of being used half-configured.
            setupVideoProfile();
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoProfile() {

        if (mRtcEngine == null) {
            return;
        }
        // Width, height, bitrate, channel profile, role and audio settings pass straight through;
        // only the frame rate and orientation are mapped to enums.
        ConfigInfo.VideoConfig config = ConfigManager.getInstance().getConfigs().videoConfig;

        mRtcEngine.enableVideo();
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                new VideoEncoderConfiguration.VideoDimensions(config.width, config.height),
                getFrameRate(config.frameRateFps),
                config.bitrate,
                getOrientationMode(config.orientationMode)
        ));

        mRtcEngine.setChannelProfile(config.channelProfile);
        mRtcEngine.setClientRole(config.clientRole);
        mRtcEngine.setAudioProfile(config.audioProfile, config.audioScenario);
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
    }

    private VideoEncoderConfiguration.FRAME_RATE getFrameRate(int frameRateFps) {
        // Only 1, 7, 10, 15, 24 and 30 are recognized; any other value, such as 20, falls back to
        // 15 fps.
        switch (frameRateFps) {
            case 1:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1;
            case 7:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
            case 10:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
            case 15:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
            case 24:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
            case 30:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
            default:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        }
    }

    private VideoEncoderConfiguration.ORIENTATION_MODE getOrientationMode(int orientationMode) {
        // Values other than 0, 1 or 2 fall back to fixed portrait, the same as 2.
        switch (orientationMode) {
            case 0:
                return VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
            case 1:
                return VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
            case 2:
                return VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
            default:
                return VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        }
    }

    public int muteLocalVideoStream(boolean muted) {
        // Returns -1 without an engine; otherwise it returns the engine's own result code.
        if (mRtcEngine == null)
            return -1;
        return mRtcEngine.muteLocalVideoStream(muted);
    }

    public int muteLocalAudioStream(boolean muted) {
        if (mRtcEngine == null)
            return -1;
        return mRtcEngine.muteLocalAudioStream(muted);
    }


    public void joinChannel(String token, String channel, String optionalInfo, int optionalUid) {
        if (mRtcEngine == null)
            return;
        mRtcEngine.joinChannel(token, channel, optionalInfo, optionalUid);
    }

    public RtcEngine getEngine() {

        return mRtcEngine;
    }

    public void onDestroy() {
        // Only drops the reference; every later wrapper call becomes a no-op until init creates a
        // new engine.
        mRtcEngine = null;
    }


    public void leaveChannel() {
        if (mRtcEngine == null)
            return;
        mRtcEngine.leaveChannel();

    }

    public void setRtcVideos() {
        if (mRtcEngine == null)
            return;
        // The source is created at 640x480 with no shared EGL context. Frames reach it only as
        // byte arrays pushed by FUManager.
        mSource = new MyTextureSource(null, 640, 480);
        mRtcEngine.setVideoSource(mSource);

    }

    public void setupRemoteVideo(AgoraTextureView surfaceViewRemote, int uid) {
        if (mRtcEngine == null)
            return;

        // Casts mSource, so setRtcVideos must have run first. The remote view shares the source's
        // EGL context and receives I420 byte frames.
        surfaceViewRemote.init(((TextureSource) mSource).getEglContext());
        surfaceViewRemote.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        surfaceViewRemote.setPixelFormat(MediaIO.PixelFormat.I420);
        mRtcEngine.setRemoteVideoRenderer(uid, surfaceViewRemote);

    }

    public boolean isSpeakerphoneEnabled() {
        if (mRtcEngine == null)
            return false;
        return mRtcEngine.isSpeakerphoneEnabled();
    }

    public void openSpeaker() {
        Log.v("vchatdev", "打开扬声器");
        if (mRtcEngine == null)
            return;
        // Checks the current state first, so the engine is only told when the speaker setting
        // actually changes.
        if (!isSpeakerphoneEnabled()) {
            mRtcEngine.setEnableSpeakerphone(true);
        }
    }

    public void closeSpeaker() {
        Log.v("vchatdev", "关闭扬声器");
        if (mRtcEngine == null)
            return;
        if (isSpeakerphoneEnabled()) {
            mRtcEngine.setEnableSpeakerphone(false);
        }
    }


    /**
     * Custom video source whose lifecycle callbacks publish the consumer and readiness into the
     * enclosing manager's fields.
     */
    private class MyTextureSource extends TextureSource {

        public MyTextureSource(EglBase.Context sharedContext, int width, int height) {
            super(sharedContext, width, height);
        }

        @Override
        protected boolean onCapturerOpened() {
            // The consumer is captured at open, before start sets the ready flag, so FUManager
            // never pushes frames to a consumer that is not set.
            mIVideoFrameConsumer = mConsumer.get();
            return true;
        }

        @Override
        protected boolean onCapturerStarted() {
            mVideoFrameConsumerReady = true;
            return true;
        }

        @Override
        protected void onCapturerStopped() {
            // Both stop and close clear the flag, so FUManager stops pushing frames as soon as
            // capture ends.
            mVideoFrameConsumerReady = false;
        }

        @Override
        protected void onCapturerClosed() {
            mVideoFrameConsumerReady = false;
        }

        public void setWidth(int width) {
            this.mWidth = width;
        }

        public void setHeight(int height) {
            this.mHeight = height;
        }

        @Override
        public int getBufferType() {
            // The byte-array buffer type matches the NV21 byte frames FUManager pushes through
            // consumeByteArrayFrame.
            return MediaIO.BufferType.BYTE_ARRAY.intValue();
        }

        void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
            this.mPixelFormat = pixelFormat.intValue();
        }
    }
}
