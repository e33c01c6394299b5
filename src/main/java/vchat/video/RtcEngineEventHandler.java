/*
 * Callbacks for channel events: remote users joining or leaving, the local user joining, and the
 * first remote video being decoded.
 */
package vchat.video;

public interface RtcEngineEventHandler {
    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);
}
