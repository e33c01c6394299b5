// Stand-in for the Agora RTC SDK (io.agora.rtc.*), which can't be had here.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An engine with no media server: it keeps the settings it is given and answers this side's
 * calls with the callbacks the engine gives (joinChannel: onJoinChannelSuccess; leaveChannel:
 * onLeaveChannel), on the main looper as from the engine's own thread. Nobody else is in the
 * channel, so no remote callbacks come. A custom video source is initialized and started while in
 * a channel. One engine per process, as with the SDK.
 * <p>
 * Test hooks: {@link #getChannel()}, {@link #isLocalAudioMuted()}, {@link #isLocalVideoMuted()}.
 */
public class RtcEngine {

    private static RtcEngine sInstance;

    private final List<IRtcEngineEventHandler> handlers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, IVideoSink> remoteRenderers = new HashMap<>();
    private String channel;
    private int uid;
    private long joinTime;
    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean speakerphone;
    private IVideoSource videoSource;
    private VideoEncoderConfiguration encoderConfiguration;

    /** Takes the custom source's frames; with no media server they go nowhere. */
    private final IVideoFrameConsumer consumer = new IVideoFrameConsumer() {
        @Override
        public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
        }

        @Override
        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        }

        @Override
        public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
        }
    };

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("no app id");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine();
        }
        sInstance.handlers.clear();
        if (handler != null) {
            sInstance.handlers.add(handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.stopSource(true);
            sInstance.handlers.clear();
            sInstance = null;
        }
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        videoSource = source;
        return 0;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink sink) {
        remoteRenderers.put(uid, sink);
        return 0;
    }

    /**
     * -17 (already in a channel) while joined; otherwise joins and calls onJoinChannelSuccess.
     * uid 0 makes the engine pick one.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        joinTime = SystemClock.elapsedRealtime();
        if (videoEnabled && videoSource != null && videoSource.onInitialize(consumer)) {
            videoSource.onStart();
        }
        final int joinedUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : new ArrayList<>(handlers)) {
                    handler.onJoinChannelSuccess(channelName, joinedUid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        stopSource(false);
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinTime) / 1000);
        channel = null;
        remoteRenderers.clear();
        final List<IRtcEngineEventHandler> listeners = new ArrayList<>(handlers);
        post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : listeners) {
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    private void stopSource(boolean dispose) {
        if (videoSource != null && channel != null) {
            videoSource.onStop();
        }
        if (videoSource != null && dispose) {
            videoSource.onDispose();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Test hook: the channel joined, or null. */
    public String getChannel() {
        return channel;
    }

    /** Test hook. */
    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    /** Test hook. */
    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }
}
