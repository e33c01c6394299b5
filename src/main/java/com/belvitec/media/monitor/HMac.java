/*
 * Collects call-quality callbacks from the RTC engine into running sums, counters and sample
 * lists, and when the channel is left turns them into one JSON session report made of typed
 * events. Each report is appended to a FIFO queue, and only the head is sent. The Retrofit
 * callbacks remove the head and send the next one, so reports go out one at a time and in order.
 * After a report is queued the accumulators are cleared, so each report covers the samples since
 * the previous one. The queue and the retry counter are only touched while holding this instance's
 * monitor.
 */
package com.belvitec.media.monitor;

import android.os.Build;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HMac implements AgoraListener {
    /**
     * A failing head report is resent while the counter is below 5. That gives 1 first send plus 5
     * retries, so a report is sent at most six times before it is dropped.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Queue of serialized reports; index 0 is the one currently being sent.
     */
    private final List<String> mContents = new ArrayList<>();
    /**
     * Raw samples kept until the next report, where they are averaged; reset clears them.
     */
    private final List<IRtcEngineEventHandler.RtcStats> mRtcStats = new ArrayList<>();
    private final List<IRtcEngineEventHandler.RemoteVideoStats> mRemoteVideoStatus = new ArrayList<>();
    private final List<IRtcEngineEventHandler.LocalVideoStats> mLocalVideoStatus = new ArrayList<>();
    private final Client mClient;
    private boolean mDebugServer;
    private boolean mEnableLog;
    private String mUserId;
    /**
     * -1 means no join has been seen yet; buildUId then leaves out the partnerId event.
     */
    private int uid = -1;
    private String mChannelId;
    /**
     * Set by networkQuality from the latest remote sample; reset does not clear it.
     */
    private int mNetworkQuality;
    private int mAudioQualityCount;
    /**
     * Each sum pairs with a counter of the same name and is averaged by integer division when the
     * report is built.
     */
    private long mAudioDelay, mAudioLost, mAudioQuality;
    private int mRemoteVideoTransportStatsDelayCount;
    private long mRemoteVideoTransportStatsDelay;
    private int mRemoteVideoTransportStatsLostCount;
    private long mRemoteVideoTransportStatsLost;
    private int mRemoteVideoTransportStatsRxKBitRateCount;
    private long mRemoteVideoTransportStatsRxKBitRate;
    private int mRemoteAudioTransportStatsDelayCount;
    private long mRemoteAudioTransportStatsDelay;
    private int mRemoteAudioTransportStatsLostCount;
    private long mRemoteAudioTransportStatsLost;
    private int mRemoteAudioTransportStatsRxKBitRateCount;
    private long mRemoteAudioTransportStatsRxKBitRate;
    /**
     * Elapsed values of the first remote frames; they stay 0 if no frame arrived and are still
     * reported.
     */
    private int mFirstVideoElapsed;
    private int mFirstAudioElapsed;
    private long mNetworkTxQuality;
    private int mNetworkTxQualityCount;
    private long mNetworkRxQuality;
    private int mNetworkRxQualityCount;
    private int mAudioDelayCount;
    private int mAudioLostCount;
    /**
     * Counts consecutive failures of the current head report and is set back to 0 on any response
     * or when a report is dropped.
     */
    private AtomicInteger mRetryCount = new AtomicInteger();

    /**
     * Gives the Client the same debug flag that sendToServer uses, so the base URL, keys and
     * signed host are all chosen by one flag.
     */
    HMac(boolean debugServer, boolean enableLog, String userId, List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
        mDebugServer = debugServer;
        mEnableLog = enableLog;
        mUserId = userId;
        mClient = new Client(debugServer, interceptors, networkInterceptors);
    }

    /**
     * Returns 0 once the report is queued, or -1 if building it throws; in that case nothing is
     * queued and nothing is reset.
     */
    private synchronized int sendSessionReportToServer() {
        try {
            JSONObject report = new JSONObject();
            report.put("app_id", "YOUR_APP_ID");
            // The id field is added only for a non-empty user id.
            if (mUserId != null && !mUserId.isEmpty())
                report.put("id", mUserId);
            // Events are added in a fixed order, and each builder returns null to leave its event
            // out. Every event_param is itself a JSON string rather than a nested object.
            JSONArray events = new JSONArray();
            JSONObject jsonObject = buildChannelId();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildUId();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildAudioSummary();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildRtcStatus();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildRemoteVideoTransportStats();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildRemoteAudioTransportStats();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildFirstRemoteFrameRecv();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildNetworkQuality();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildVideoStatus();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildLocalVideoStats();
            if (jsonObject != null) {
                events.put(jsonObject);
            }
            jsonObject = buildDeviceInfo();
            if (jsonObject != null) {
                events.put(jsonObject);
            }

            report.put("events", events);
            String content = report.toString();

            // Queueing comes before reset so that the accumulators are cleared only after a report
            // has captured them.
            mContents.add(content);
            reset();
            // A report already in the queue is in flight; its callback sends this one after it.
            if (mContents.size() == 1) {
                sendToServer();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Must run while holding this instance's monitor, as both of its callers do, since it reads
     * the queue. It sends only the head and returns at once when the queue is empty, which ends
     * the send chain.
     */
    private void sendToServer() {
        if (mContents.isEmpty()) {
            return;
        }
        // The key pair and the host used in the signature follow the same debug flag that Client
        // uses to choose the HMAC base.
        final String ak = mDebugServer ? "YOUR_DEBUG_ACCESS_KEY" : "YOUR_RELEASE_ACCESS_KEY";
        final String sk = mDebugServer ? "YOUR_DEBUG_SECRET_KEY" : "YOUR_RELEASE_SECRET_KEY";
        final String host = mDebugServer ? "203.0.113.10:8081" : "stats-cdn.example";
        final String content = mContents.get(0);
        // SignUtils.sign is given the keys, host, method, path and body. Line breaks are stripped
        // from its result because OkHttp rejects header values that contain them.
        final String authorization = SignUtils.sign(ak, sk, host, "POST", "/report", content).replace("\n", "");
        // The same content string that was signed is sent as the body, so the signature covers
        // exactly what goes out.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), content);
        mClient.getApi(Client.Type.HMAC)
                .report(authorization, "application/json", requestBody)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Retrofit calls onResponse for any HTTP status, so an error status also
                        // removes the report. The queue is shared with the engine's thread.
                        synchronized (HMac.this) {
                            mRetryCount.set(0);
                            if (!mContents.isEmpty()) {
                                mContents.remove(0);
                            }
                            sendToServer();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Drop the pending report once the retry limit is reached, then continue with the queue.
                        synchronized (HMac.this) {
                            if (mRetryCount.get() == MAX_RETRY_COUNT) {
                                mRetryCount.set(0);
                                if (!mContents.isEmpty()) {
                                    mContents.remove(0);
                                }
                            } else {
                                // Trace: failures at counts 0 to 4 each raise the count and resend
                                // the same head, and the sixth failure finds the count at 5 and
                                // drops it.
                                mRetryCount.getAndIncrement();
                            }
                            sendToServer();
                        }
                    }
                });
    }

    /**
     * Clears only the per-report sums, counters and lists. It keeps uid, mChannelId and
     * mNetworkQuality, so a report without a new join still carries the last channel and uid.
     */
    private void reset() {
        mAudioDelay = 0;
        mAudioDelayCount = 0;
        mAudioLost = 0;
        mAudioLostCount = 0;
        mAudioQuality = 0;
        mAudioQualityCount = 0;
        mRtcStats.clear();
        mRemoteVideoStatus.clear();
        mLocalVideoStatus.clear();

        mRemoteVideoTransportStatsDelay = 0;
        mRemoteVideoTransportStatsDelayCount = 0;
        mRemoteVideoTransportStatsLost = 0;
        mRemoteVideoTransportStatsLostCount = 0;
        mRemoteVideoTransportStatsRxKBitRate = 0;
        mRemoteVideoTransportStatsRxKBitRateCount = 0;

        mRemoteAudioTransportStatsDelay = 0;
        mRemoteAudioTransportStatsDelayCount = 0;
        mRemoteAudioTransportStatsLost = 0;
        mRemoteAudioTransportStatsLostCount = 0;
        mRemoteAudioTransportStatsRxKBitRate = 0;
        mRemoteAudioTransportStatsRxKBitRateCount = 0;

        mFirstVideoElapsed = 0;
        mFirstAudioElapsed = 0;

        mNetworkRxQuality = 0;
        mNetworkRxQualityCount = 0;
        mNetworkTxQuality = 0;
        mNetworkTxQualityCount = 0;
    }

    /**
     * Counters only rise for positive samples, so an unmeasured direction averages to 0. Example:
     * tx samples 2 and 4 with no rx samples give txQuality 3 and rxQuality 0. The event is left
     * out when neither direction has data.
     */
    private JSONObject buildNetworkQuality() throws JSONException {
        if (mNetworkRxQuality == 0 && mNetworkTxQuality == 0) {
            return null;
        }
        if (mNetworkTxQualityCount == 0 && mNetworkRxQualityCount == 0) {
            return null;
        }
        JSONObject event = new JSONObject();
        JSONObject param = new JSONObject();
        param.put("txQuality", mNetworkTxQualityCount <= 0 ? 0 : mNetworkTxQuality / mNetworkTxQualityCount);
        param.put("rxQuality", mNetworkRxQualityCount <= 0 ? 0 : mNetworkRxQuality / mNetworkRxQualityCount);
        event.put("event_type", "networkQuality");
        event.put("event_param", param.toString());
        return event;
    }

    /**
     * Always emitted, with 0 for a kind of frame that never arrived.
     */
    private JSONObject buildFirstRemoteFrameRecv() throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject param = new JSONObject();
        param.put("videoElapsed", mFirstVideoElapsed);
        param.put("audioElapsed", mFirstAudioElapsed);
        event.put("event_type", "firstRemoteFrameRecv");
        event.put("event_param", param.toString());
        return event;
    }

    /**
     * Always emitted; each field is an integer average that is 0 without samples. Example: delays
     * 30 and 41 give 71 / 2 = 35.
     */
    private JSONObject buildRemoteAudioTransportStats() throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject param = new JSONObject();
        param.put("delay", mRemoteAudioTransportStatsDelayCount <= 0 ? 0 : mRemoteAudioTransportStatsDelay / mRemoteAudioTransportStatsDelayCount);
        param.put("lost", mRemoteAudioTransportStatsLostCount <= 0 ? 0 : mRemoteAudioTransportStatsLost / mRemoteAudioTransportStatsLostCount);
        param.put("rxKBitRate", mRemoteAudioTransportStatsRxKBitRateCount <= 0 ? 0 : mRemoteAudioTransportStatsRxKBitRate / mRemoteAudioTransportStatsRxKBitRateCount);
        event.put("event_type", "remoteAudioTransportStats");
        event.put("event_param", param.toString());
        return event;
    }

    /**
     * Same averaging as the audio transport event, fed by onRemoteVideoTransportStats.
     */
    private JSONObject buildRemoteVideoTransportStats() throws JSONException {
        JSONObject event = new JSONObject();
        event.put("event_type", "remoteVideoTransportStats");
        JSONObject param = new JSONObject();
        param.put("delay", mRemoteVideoTransportStatsDelayCount <= 0 ? 0 : mRemoteVideoTransportStatsDelay / mRemoteVideoTransportStatsDelayCount);
        param.put("lost", mRemoteVideoTransportStatsLostCount <= 0 ? 0 : mRemoteVideoTransportStatsLost / mRemoteVideoTransportStatsLostCount);
        param.put("rxKBitRate", mRemoteVideoTransportStatsRxKBitRateCount <= 0 ? 0 : mRemoteVideoTransportStatsRxKBitRate / mRemoteVideoTransportStatsRxKBitRateCount);
        event.put("event_param", param.toString());
        return event;
    }

    /**
     * Averages every kept sample field by field with integer division. Example: widths 640 and
     * 1280 give 960. The event is left out when no sample with a positive size was kept.
     */
    private JSONObject buildVideoStatus() throws JSONException {
        if (mRemoteVideoStatus.isEmpty()) {
            return null;
        }
        long bitrate = 0;
        long frameRate = 0;
        long delay = 0;
        int width = 0;
        int height = 0;
        JSONObject remoteStats = new JSONObject();
        JSONObject params = new JSONObject();
        for (IRtcEngineEventHandler.RemoteVideoStats stats : mRemoteVideoStatus) {
            delay += stats.delay;
            bitrate += stats.receivedBitrate;
            frameRate += stats.receivedFrameRate;
            width += stats.width;
            height += stats.height;
        }
        params.put("width", width / mRemoteVideoStatus.size());
        params.put("height", height / mRemoteVideoStatus.size());
        params.put("delay", delay / mRemoteVideoStatus.size());
        params.put("receivedBitrate", bitrate / mRemoteVideoStatus.size());
        params.put("receivedFrameRate", frameRate / mRemoteVideoStatus.size());
        remoteStats.put("event_type", "remoteVideoStats");
        remoteStats.put("event_param", params.toString());

        return remoteStats;
    }

    /**
     * Reports the uid from the last successful join under the event type partnerId.
     */
    private JSONObject buildUId() throws JSONException {
        if (uid == -1) {
            return null;
        }
        JSONObject uidObj = new JSONObject();
        JSONObject param = new JSONObject();
        param.put("uid", uid);
        uidObj.put("event_type", "partnerId");
        uidObj.put("event_param", param.toString());

        return uidObj;
    }

    /**
     * Left out until a join has supplied a non-empty channel name.
     */
    private JSONObject buildChannelId() throws JSONException {
        if (mChannelId == null || mChannelId.isEmpty()) {
            return null;
        }
        JSONObject channelIdObj = new JSONObject();
        JSONObject param = new JSONObject();
        param.put("channel", mChannelId);
        channelIdObj.put("event_type", "channelId");
        channelIdObj.put("event_param", param.toString());

        return channelIdObj;
    }

    /**
     * totalDuration is taken from the newest sample, while CPU usage is averaged over all samples
     * and scaled by 100, then truncated. Example: 0.5 and 0.25 average to 0.375, which is reported
     * as 37.
     */
    private JSONObject buildRtcStatus() throws JSONException {
        if (mRtcStats.isEmpty()) {
            return null;
        }
        JSONObject rtcStatus = new JSONObject();
        long totalDuration = mRtcStats.get(mRtcStats.size() - 1).totalDuration;
        double cpuTotalUsage = 0;
        double cpuAppUsage = 0;
        for (IRtcEngineEventHandler.RtcStats stats : mRtcStats) {
            cpuTotalUsage += stats.cpuTotalUsage;
            cpuAppUsage += stats.cpuAppUsage;
        }
        JSONObject params = new JSONObject();
        params.put("totalDuration", totalDuration);
        params.put("cpuTotalUsage", (int) (cpuTotalUsage / mRtcStats.size() * 100));
        params.put("cpuAPPUsage", (int) (cpuAppUsage / mRtcStats.size() * 100));

        rtcStatus.put("event_type", "rtcStats");
        rtcStatus.put("event_param", params.toString());

        return rtcStatus;
    }

    /**
     * Always emitted. Delay and loss are averaged over every remote sample, but quality only over
     * positive ones, and it is left out when that average is 0. Example: qualities 0, 2 and 3 give
     * 5 / 2 = 2.
     */
    private JSONObject buildAudioSummary() throws JSONException {
        JSONObject audioSummary = new JSONObject();
        audioSummary.put("event_type", "remoteAudioStats");
        JSONObject params = new JSONObject();
        long delay = mAudioDelayCount <= 0 ? 0 : mAudioDelay / mAudioDelayCount;
        long lost = mAudioLostCount <= 0 ? 0 : mAudioLost / mAudioLostCount;
        long audioQuality = mAudioQualityCount <= 0 ? 0 : mAudioQuality / mAudioQualityCount;
        params.put("networkTransportDelay", delay);
        params.put("audioLossRate", lost);
        if (audioQuality > 0) {
            params.put("quality", audioQuality);
        }
        audioSummary.put("event_param", params.toString());

        return audioSummary;
    }

    /**
     * Integer averages of sent frame rate and bitrate over all samples; the event is left out when
     * there are none.
     */
    private JSONObject buildLocalVideoStats() throws JSONException {
        if (mLocalVideoStatus.isEmpty()) {
            return null;
        }
        JSONObject localVideoStats = new JSONObject();
        JSONObject params = new JSONObject();
        long sentBitrate = 0;
        long sentFrameRate = 0;
        for (IRtcEngineEventHandler.LocalVideoStats stats : mLocalVideoStatus) {
            sentFrameRate += stats.sentFrameRate;
            sentBitrate += stats.sentBitrate;
        }

        params.put("localSendFramerate", sentFrameRate / mLocalVideoStatus.size());
        params.put("localSendBitrate", sentBitrate / mLocalVideoStatus.size());
        localVideoStats.put("event_type", "localVideoStats");
        localVideoStats.put("event_param", params.toString());

        return localVideoStats;
    }

    /**
     * Always emitted: brand and model, OS release, and the CPU figures from DeviceInfo, read each
     * time a report is built.
     */
    private JSONObject buildDeviceInfo() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        JSONObject params = new JSONObject();
        params.put("deviceName", Build.BRAND + " " + Build.MODEL);
        params.put("deviceOS", Build.VERSION.RELEASE);
        params.put("cpuCores", DeviceInfo.getNumberOfCPUCores());
        params.put("cpuMainFreq", DeviceInfo.getCPUMaxFreqKHz());
        deviceInfo.put("event_type", "deviceEnvironment");
        deviceInfo.put("event_param", params.toString());

        return deviceInfo;
    }

    /**
     * This and the other empty callbacks below add nothing to the report.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
    }

    @Override
    public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
    }

    @Override
    public void onConnectionInterrupted() {
    }

    @Override
    public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onAudioQuality(final int uid, final int quality, final short delay, final short lost) {
        // Samples with uid 0 are skipped. A quality of 0 still counts toward delay and loss but
        // not toward the quality average.
        if (uid != 0) {
            mAudioDelay += delay;
            mAudioDelayCount++;
            mAudioLost += lost;
            mAudioLostCount++;
            if (quality > 0) {
                mAudioQuality += quality;
                mAudioQualityCount++;
            }
        }

    }

    @Override
    public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
        // Each call adds one sample, so the list grows with every callback until reset clears it.
        mRtcStats.add(stats);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // These values stay set across reports until the next join replaces them.
        this.uid = uid;
        mChannelId = channel;
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        // The stats argument is not read; the report comes only from what was accumulated earlier.
        sendSessionReportToServer();
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // Only remote samples (uid not 0) count, and a 0 quality in one direction is not added to
        // that direction's average.
        if (uid != 0) {
            if (txQuality > 0) {
                mNetworkTxQuality += txQuality;
                mNetworkTxQualityCount++;
            }
            if (rxQuality > 0) {
                mNetworkRxQuality += rxQuality;
                mNetworkRxQualityCount++;
            }
            networkQuality(txQuality, rxQuality);
        }
    }

    /**
     * Picks the larger of the non-zero values, or 0 when both are 0. Example: tx 2 and rx 4 give
     * 4, and tx 0 and rx 3 give 3.
     */
    private void networkQuality(int txQuality, int rxQuality) {
        if (txQuality == 0 && rxQuality == 0) {
            mNetworkQuality = 0;
        } else  if (txQuality == 0 && rxQuality > 0){
            mNetworkQuality = rxQuality;
        } else if (txQuality > 0 && rxQuality == 0) {
            mNetworkQuality = txQuality;
        } else {
            mNetworkQuality = txQuality > rxQuality ? txQuality : rxQuality;
        }
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        mLocalVideoStatus.add(stats);
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        // Samples with no positive size are dropped here, so buildVideoStatus never averages them
        // in.
        if (stats != null && stats.width > 0 && stats.height > 0) mRemoteVideoStatus.add(stats);
    }

    @Override
    public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
        // As with the video transport stats, samples with uid 0 are skipped, and each counter
        // rises together with its sum.
        if (uid != 0) {
            mRemoteAudioTransportStatsDelay += delay;
            mRemoteAudioTransportStatsDelayCount++;
            mRemoteAudioTransportStatsLost += lost;
            mRemoteAudioTransportStatsLostCount++;
            mRemoteAudioTransportStatsRxKBitRate += rxKBitRate;
            mRemoteAudioTransportStatsRxKBitRateCount++;
        }
    }

    @Override
    public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
        if (uid != 0) {
            mRemoteVideoTransportStatsDelay += delay;
            mRemoteVideoTransportStatsDelayCount++;
            mRemoteVideoTransportStatsLost += lost;
            mRemoteVideoTransportStatsLostCount++;
            mRemoteVideoTransportStatsRxKBitRate += rxKBitRate;
            mRemoteVideoTransportStatsRxKBitRateCount++;
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        // A later call overwrites the value, so the report carries the last elapsed time seen
        // since reset.
        mFirstVideoElapsed = elapsed;
    }

    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        mFirstAudioElapsed = elapsed;
    }
}
