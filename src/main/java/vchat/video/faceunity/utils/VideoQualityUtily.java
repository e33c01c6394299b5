package vchat.video.faceunity.utils;

import android.util.Log;

import com.belvitec.media.monitor.MonitorFactory;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import vchat.common.BuildConfig;

/**
 * Logs the quality of the call that the engine is in: the network quality as it changes and the
 * call's figures when it ends; and hands the engine's events to the call-quality monitors
 * (com.belvitec.media.monitor), which report them.
 */
public class VideoQualityUtily {

    private static final String TAG = "VideoQuality";

    public static void quality(RtcEngine engine, String userId) {
        if (engine == null) {
            return;
        }
        final IRtcEngineEventHandler monitor = MonitorFactory.create(BuildConfig.DEBUG, userId);
        engine.addHandler(monitor);
        engine.addHandler(new IRtcEngineEventHandler() {
            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                Log.i(TAG, "user " + userId + " uid " + uid + " tx " + txQuality + " rx " + rxQuality);
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                Log.i(TAG, "user " + userId + " call of " + stats.totalDuration + " s, video kbps tx "
                        + stats.txVideoKBitRate + " rx " + stats.rxVideoKBitRate + ", delay " + stats.lastmileDelay);
                engine.removeHandler(this);
                engine.removeHandler(monitor);
            }
        });
    }
}
