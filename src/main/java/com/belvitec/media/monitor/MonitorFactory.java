/*
 * Fans the Agora engine's call callbacks out to a fixed pair of monitors. create builds both
 * monitors and an anonymous IRtcEngineEventHandler that holds them. Each overridden callback
 * passes its arguments unchanged to every monitor in array order, so InnoReport always sees an
 * event before HMac. The captured array is the only shared state, and the handler does nothing
 * else with an event. Only the callbacks overridden here reach the monitors.
 */
package com.belvitec.media.monitor;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Builds the call-quality monitors, InnoReport and HMac, and the engine event handler that hands
 * them every event. Add the handler to the engine for the call (RtcEngine.addHandler); the
 * monitors post their reports as events come and when the call is left.
 */
public class MonitorFactory {

    /**
     * Must run on a thread with a Looper (InnoReport's periodic report runs on it). debugServer
     * picks the monitors' debug hosts and keys; userId goes into their reports.
     */
    public static IRtcEngineEventHandler create(boolean debugServer, String userId) {
        // Built anew on each create call, so every handler returned gets its own pair of monitors.
        // The array is final and never changed, and its order is the order in which events are
        // delivered.
        final AgoraListener[] monitors = {
                new InnoReport(debugServer, false, null, userId, null, null),
                new HMac(debugServer, false, userId, null, null)
        };
        // Callbacks not overridden below keep IRtcEngineEventHandler's own behaviour and reach
        // neither monitor, so any other event the monitors should get needs its own forwarder
        // here.
        return new IRtcEngineEventHandler() {
            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {
                // The loop has no catch. If the first monitor throws, the second does not get this
                // event and the exception propagates to the engine's calling thread. Every
                // forwarder below behaves the same way.
                for (AgoraListener monitor : monitors) monitor.onAudioQuality(uid, quality, delay, lost);
            }

            @Override
            public void onRtcStats(RtcStats stats) {
                for (AgoraListener monitor : monitors) monitor.onRtcStats(stats);
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                for (AgoraListener monitor : monitors) monitor.onJoinChannelSuccess(channel, uid, elapsed);
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                // Forwarded like the rest. The handler itself keeps no record of having left, so
                // events that arrive afterwards still reach both monitors.
                for (AgoraListener monitor : monitors) monitor.onLeaveChannel(stats);
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                for (AgoraListener monitor : monitors) monitor.onNetworkQuality(uid, txQuality, rxQuality);
            }

            @Override
            public void onLocalVideoStats(LocalVideoStats stats) {
                for (AgoraListener monitor : monitors) monitor.onLocalVideoStats(stats);
            }

            @Override
            public void onRemoteVideoStats(RemoteVideoStats stats) {
                for (AgoraListener monitor : monitors) monitor.onRemoteVideoStats(stats);
            }

            @Override
            public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
                // Audio and video transport stats share one argument shape (uid, delay, lost,
                // rxKBitRate) but go to separate monitor methods, so the two forwarders must not
                // be swapped.
                for (AgoraListener monitor : monitors) monitor.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate);
            }

            @Override
            public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
                for (AgoraListener monitor : monitors) monitor.onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate);
            }

            @Override
            public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
                for (AgoraListener monitor : monitors) monitor.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }

            @Override
            public void onFirstRemoteAudioFrame(int uid, int elapsed) {
                for (AgoraListener monitor : monitors) monitor.onFirstRemoteAudioFrame(uid, elapsed);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                for (AgoraListener monitor : monitors) monitor.onUserJoined(uid, elapsed);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                for (AgoraListener monitor : monitors) monitor.onUserOffline(uid, reason);
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                for (AgoraListener monitor : monitors) monitor.onUserMuteVideo(uid, muted);
            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                for (AgoraListener monitor : monitors) monitor.onUserMuteAudio(uid, muted);
            }

            @Override
            public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
                for (AgoraListener monitor : monitors) monitor.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
            }

            @Override
            public void onConnectionInterrupted() {
                for (AgoraListener monitor : monitors) monitor.onConnectionInterrupted();
            }

            @Override
            public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
                for (AgoraListener monitor : monitors) monitor.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover);
            }
        };
    }
}
