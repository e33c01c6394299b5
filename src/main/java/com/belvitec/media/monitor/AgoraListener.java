/*
 * Declares the callbacks that the RTC engine's event handler forwards to a monitor, one method per
 * engine event, carrying the same values the engine reports. HMac implements every method: some
 * add samples to a running session report, some are left empty, and onLeaveChannel is the one that
 * builds and sends the report.
 */
package com.belvitec.media.monitor;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AgoraListener {
    void onAudioQuality(final int uid, final int quality, final short delay, final short lost);

    void onRtcStats(final IRtcEngineEventHandler.RtcStats stats);

    void onJoinChannelSuccess(final String channel, final int uid, final int elapsed);

    /**
     * HMac builds and queues its report when this is called, so samples delivered afterwards count
     * toward the next report instead.
     */
    void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats);

    void onNetworkQuality(final int uid, final int txQuality, final int rxQuality);

    void onLocalVideoStats(final IRtcEngineEventHandler.LocalVideoStats stats);

    /**
     * HMac keeps only samples with positive width and height.
     */
    void onRemoteVideoStats(final IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRemoteAudioTransportStats(final int uid, final int delay, final int lost, final int rxKBitRate);

    void onRemoteVideoTransportStats(final int uid, final int delay, final int lost, final int rxKBitRate);

    void onFirstRemoteVideoFrame(final int uid, final int width, final int height, final int elapsed);

    void onFirstRemoteAudioFrame(final int uid, final int elapsed);

    void onUserJoined(final int uid, final int elapsed);

    void onUserOffline(final int uid, final int reason);

    void onUserMuteVideo(final int uid, final boolean muted);

    void onUserMuteAudio(final int uid, final boolean muted);

    void onRemoteSubscribeFallbackToAudioOnly(final int uid, final boolean isFallbackOrRecover);

    void onConnectionInterrupted();

    void onLocalPublishFallbackToAudioOnly(final boolean isFallbackOrRecover);
}
