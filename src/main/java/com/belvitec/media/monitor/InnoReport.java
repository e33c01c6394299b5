/*
 * Turns Agora engine callbacks into JSON events posted to a reporting service through Client.
 * Sample callbacks only append timestamped records to six lists. Every REPORT_INTERVAL ms the
 * ServerHandler tick calls buildBody, which reduces each list to averages plus a window length,
 * clears the lists and passes the result to sendToServer. Other callbacks build a one-event
 * payload at once and send it. Join sets the channel and local uid read by later payloads, starts
 * the tick and opens the log file. Leave stops the tick, sends its own event, clears the call
 * state and writes the collected payloads.
 */
package com.belvitec.media.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Collects Agora call statistics and averages them every REPORT_INTERVAL ms into a "calling"
 * report. It sends one-off "optInfo" events when call events occur. When a log path is given, it
 * writes every payload built during a call to that file on leave.
 */
public class InnoReport implements AgoraListener {

    /**
     * MSG_REPORT is the what of the periodic report tick. REPORT_INTERVAL is both the tick interval
     * in ms and the duration given to a window with a single sample.
     */
    private static final int MSG_REPORT = 1000;
    private static final int REPORT_INTERVAL = 2000;

    /**
     * One list per sample kind. Callbacks append to them and resetBody empties them after each
     * report or on leave, so each list holds only the samples since the last tick.
     */
    private List<NetworkQuality> mNetworkQualitys = new ArrayList<>();
    private List<RemoteVideoStats> mRemoteVideoStats = new ArrayList<>();
    private List<RemoteAudioStats> mRemoteAudioStats = new ArrayList<>();
    private List<RtcStats> mRtcStats = new ArrayList<>();
    private List<RemoteAudioTransportStats> mRemoteAudioTransportStats = new ArrayList<>();
    private List<RemoteVideoTransportStats> mRemoteVideoTransportStats = new ArrayList<>();

    /**
     * Local uid from onJoinChannelSuccess; zero before joining and again after reset.
     */
    private int mUid;
    /**
     * uid of the most recent remote user passed to onUserJoined, sent as ptrID in the calling
     * report and several events; reset does not clear it.
     */
    private int mPtrId;
    private String mChannelId;
    /**
     * Sent as seqNo in each calling report. It is raised only when a report's response body
     * contains "000", so a report that gets no such answer leaves the next one with the same
     * number. Reset to zero on leave.
     */
    private int mSendNumber;

    /**
     * When null or empty, nothing is written to disk.
     */
    private String mLogPath;
    private FileOutputStream mOutputStream;

    /**
     * Holds every payload built while it exists, the leave event included. It is created on join
     * only after the log file opens and is null before that, so the device info sent from the
     * constructor never lands in it.
     */
    private JSONArray mDebugFileArray;

    /**
     * Selects the debug or release cid and key used to sign each request, and is also passed to
     * Client.
     */
    private boolean mDebugServer;
    /**
     * When true, sendToServer logs each body under the rtcQM tag.
     */
    private boolean mEnableLog = false;

    /**
     * Sent as usrID in every payload.
     */
    private String mUserId;

    /**
     * The cid goes into the request header as plain text, while the key only enters the signature
     * hash.
     */
    private static final String RELEASE_CID = "YOUR_RELEASE_CID";
    private static final String RELEASE_KEY = "YOUR_RELEASE_KEY";

    private static final String DEBUG_CID = "YOUR_DEBUG_CID";
    private static final String DEBUG_KEY = "YOUR_DEBUG_KEY";

    /**
     * Drives the periodic report and holds this object only weakly.
     */
    private final ServerHandler mHandler;
    /**
     * Built with the caller's interceptors and used by sendToServer for every request.
     */
    private final Client mClient;

    /**
     * Stores the settings and sends a devInfo event at once, before any channel is joined. mClient
     * is assigned before the send, and that order is needed. The no-argument Handler binds to the
     * constructing thread's Looper, so this must run on a thread that has one, and ticks are
     * handled there.
     */
    InnoReport(boolean debugServer, boolean debugChat, String logPath, String userId,
               List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
        this.mDebugServer = debugServer;
        this.mEnableLog = debugChat;
        this.mUserId = userId;
        this.mClient = new Client(debugServer, interceptors, networkInterceptors);
        this.mHandler = new ServerHandler(this);
        this.mLogPath = logPath;
        // A JSONException while building the device info is printed, and construction still
        // completes.
        try {
            //上传设备信息
            Log.d("rtcQM", buildDeviceInfo());
            sendToServer(buildDeviceInfo(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the payload for the leave-time log file, and does nothing unless onJoinChannelSuccess
     * opened that file.
     */
    private void logToJSONArray(JSONObject object) {
        if (mDebugFileArray != null) {
            mDebugFileArray.put(object);
        }
    }

    /**
     * Posts the body asynchronously and returns at once. The header carries the cid, a
     * 16-character random value r, the time in seconds t, and v, the hex MD5 of body, key, r and t
     * joined in that order. The receiver can recompute v from these. listener runs only when the
     * response body contains "000"; failures are only printed.
     */
    private void sendToServer(String body, final ResponseListener listener) {
        if (mEnableLog) {
            Log.d("rtcQM", body);
        }
        String rand = randomValue(16);
        long timestamp = System.currentTimeMillis() / 1000;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        String header = "cid=" + (mDebugServer ? DEBUG_CID : RELEASE_CID) + "&r=" + rand + "&t=" + timestamp + "&v=" +
                md5(body + (mDebugServer ? DEBUG_KEY : RELEASE_KEY) + rand + timestamp).toLowerCase();
        mClient.getApi(Client.Type.MD5).innoReport(header, requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    if (listener != null) {
                        try {
                            // string() reads and consumes the response body, so it is read just
                            // once here.
                            if (response.body().string().contains("000")) {
                                listener.onResponse();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Reads the int's bits as unsigned, so uids above Integer.MAX_VALUE print as positive. For
     * example, -1 becomes 4294967295 and 5 stays 5.
     */
    private long getUnsignedInt(int x) {
        return x & 0xFFFFFFFFL;
    }

    /**
     * Builds one calling event from all samples since the previous tick. Each build helper adds
     * its own keys to param, and lists without samples give zeros. The lists are cleared before
     * the send even starts, so each sample is reported once whatever the send's outcome.
     */
    private String buildBody() throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();

        param.put("evtType", "calling");
        param.put("platform", "Android");
        // The latest remote user from onUserJoined, printed unsigned.
        param.put("ptrID", "" + getUnsignedInt(mPtrId));
        param.put("appID", "qchat");
        param.put("chID", "" + mChannelId);
        param.put("usrID", "" + mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        // seqNo is only read here and is raised later in the response listener.
        param.put("seqNo", "" + mSendNumber);
        param.put("version", "1.0.8");
        //网络质量
        buildNetworkQuality(param);
        //远端视频状态
        buildRemoteVideoStats(param);
        //远端音频状态
        buildRemoteAudioStats(param);
        //rtc状态
        buildRtcStats(param);
        //远端视频传输状态
        buildRemoteVideoTransportStats(param);
        //远端音频传输状态
        buildRemoteAudioTransportStats(param);
        events.put(param);
        object.put("events", events);
        logToJSONArray(object);

        // Must stay after every build call above, since those read the lists this empties.
        resetBody();
        return object.toString();
    }

    /**
     * Averages remote audio loss and delay with integer division. For example, lost values 2, 3
     * and 5 give 10 / 3 = 3.
     */
    private void buildRemoteAudioStats(JSONObject object) throws JSONException {
        int number = mRemoteAudioStats.size();
        int packetLost = 0;
        int delay = 0;
        int quality = 0;
        long updateTime = 0;

        if (number > 0) {
            for (RemoteAudioStats stats : mRemoteAudioStats) {
                packetLost += stats.lost;
                delay += stats.delay;
                quality += stats.quality;
            }
            // duration is the span from the first to the last sample's timestamp; 1000 ms and 4950
            // ms give 3950. A single sample has no span, so it is given REPORT_INTERVAL.
            if (number == 1) {
                updateTime = REPORT_INTERVAL;
            } else {
                RemoteAudioStats firstSts = mRemoteAudioStats.get(0);
                RemoteAudioStats lastSts = mRemoteAudioStats.get(number - 1);
                updateTime = lastSts.currentTime - firstSts.currentTime;
            }
        }

        // With no samples the sums are zero, and dividing by 1 instead of 0 reports 0 without an
        // ArithmeticException.
        number = number > 0 ? number : 1;

        object.put("rmtAudSts_audLosRt", packetLost / number + "");
        // Always 0; no buffer delay is collected.
        object.put("rmtAudSts_audBufDelay", 0 + "");
        object.put("rmtAudSts_ntwrkTptDelay", delay / number + "");
        object.put("rmtAudSts_duration", updateTime + "");
    }

    /**
     * Same averaging and duration rule as buildRemoteAudioStats, over the engine's remote video
     * stats objects. onRemoteVideoStats keeps samples of every remote uid, so they are averaged
     * together.
     */
    private void buildRemoteVideoStats(JSONObject object) throws JSONException {
        int number = mRemoteVideoStats.size();

        int bitRate = 0;
        int frameRate = 0;
        int pw = 0;
        int ph = 0;
        long updateTime = 0;

        if (number > 0) {
            for (RemoteVideoStats stats : mRemoteVideoStats) {
                bitRate += stats.stats.receivedBitrate;
                frameRate += stats.stats.receivedFrameRate;
                pw += stats.stats.width;
                ph += stats.stats.height;
            }
            if (number == 1) {
                updateTime = REPORT_INTERVAL;
            } else {
                RemoteVideoStats firstSts = mRemoteVideoStats.get(0);
                RemoteVideoStats lastSts = mRemoteVideoStats.get(number - 1);
                updateTime = lastSts.currentTime - firstSts.currentTime;
            }
        }

        number = number > 0 ? number : 1;


        object.put("rmtVidSts_recvBrt", bitRate / number + "");
        object.put("rmtVidSts_recvFrt", frameRate / number + "");
        object.put("rmtVidSts_w", pw / number + "");
        object.put("rmtVidSts_h", ph / number + "");
        object.put("rmtVidSts_duration", updateTime + "");
    }

    private void buildRemoteVideoTransportStats(JSONObject object) throws JSONException {
        int number = mRemoteVideoTransportStats.size();
        int uid = 0;
        int delay = 0;
        int lost = 0;
        long updateTime = 0;

        if (number > 0) {

            // uid is overwritten on each pass, so the last sample's uid is reported next to
            // averages that may span several uids.
            for (RemoteVideoTransportStats stats : mRemoteVideoTransportStats) {
                uid = stats.uid;
                delay += stats.delay;
                lost += stats.lost;
            }

            if (number == 1) {
                updateTime = REPORT_INTERVAL;
            } else {
                RemoteVideoTransportStats firstSts = mRemoteVideoTransportStats.get(0);
                RemoteVideoTransportStats lastSts = mRemoteVideoTransportStats.get(number - 1);
                updateTime = lastSts.currentTime - firstSts.currentTime;
            }
        }

        number = number > 0 ? number : 1;
        object.put("vidTptStsUid_uid", "" + getUnsignedInt(uid));
        object.put("vidTptStsUid_delay", "" + delay / number);
        object.put("vidTptStsUid_lost", "" + lost / number);
        object.put("vidTptStsUid_duration", "" + updateTime);
    }

    /**
     * Averages remote audio transport delay, loss and received kbps. As in the video variant, uid
     * comes from the last sample.
     */
    private void buildRemoteAudioTransportStats(JSONObject object) throws JSONException {

        int size = mRemoteAudioTransportStats.size();
        int delay = 0;
        int lost = 0;
        int uid = 0;
        int bitRate = 0;
        long updateTime = 0;

        if (size > 0) {
            for (RemoteAudioTransportStats stats : mRemoteAudioTransportStats) {
                delay += stats.delay;
                lost += stats.lost;
                bitRate += stats.rxBitRate;
                uid = stats.uid;
            }

            if (size == 1) {
                updateTime = REPORT_INTERVAL;
            } else {
                RemoteAudioTransportStats firstSts = mRemoteAudioTransportStats.get(0);
                RemoteAudioTransportStats lastSts = mRemoteAudioTransportStats.get(mRemoteAudioTransportStats.size() - 1);
                updateTime = lastSts.currentTime - firstSts.currentTime;
            }
        }

        size = size > 0 ? size : 1;

        object.put("audTptStsUid_rxKBrt", "" + bitRate / size);
        object.put("audTptStsUid_uid", "" + getUnsignedInt(uid));
        object.put("audTptStsUid_delay", "" + delay / size);
        object.put("audTptStsUid_lost", "" + lost / size);
        object.put("audTptStsUid_duration", "" + updateTime);
    }

    /**
     * Sums the engine's CPU usage fractions as a double and totalDuration as an int, then averages
     * both over the sample count.
     */
    private void buildRtcStats(JSONObject object) throws JSONException {
        double total = 0;
        int duration = 0;
        long updateTime = 0;

        if (!mRtcStats.isEmpty()) {
            for (RtcStats stats : mRtcStats) {
                total += stats.stats.cpuTotalUsage;
                duration += stats.stats.totalDuration;
            }
            if (mRtcStats.size() == 1) {
                updateTime = REPORT_INTERVAL;
            } else {
                RtcStats firstSts = mRtcStats.get(0);
                RtcStats lastSts = mRtcStats.get(mRtcStats.size() - 1);
                updateTime = lastSts.currentTime - firstSts.currentTime;
            }
        }

        int number = !mRtcStats.isEmpty() ? mRtcStats.size() : 1;

        // Turns the averaged fraction into a percentage. For example, 0.25 and 0.35 average to 0.3
        // and print as about 30.0. Unlike the integer fields, the text is a double's.
        object.put("rtcSts_cpuTotUsg", "" + (total / number) * 100);
        // totalDuration is a running total, so samples of 10, 12 and 14 report 12.
        object.put("rtcSts_totalDrt", "" + duration / number);
        object.put("rtcSts_duration", "" + updateTime);
    }

    /**
     * Averages tx and rx quality with integer division; for example, rx values 1 and 2 give 1.
     * Only remote uids count, since onNetworkQuality drops uid 0.
     */
    private void buildNetworkQuality(JSONObject object) throws JSONException {
        int rxQuality = 0;
        int txQuality = 0;
        long updateTime = 0;

        if (!mNetworkQualitys.isEmpty()) {
            for (NetworkQuality quality : mNetworkQualitys) {
                rxQuality += quality.rxQuality;
                txQuality += quality.txQuality;
            }
            if (mNetworkQualitys.size() == 1) {
                updateTime = REPORT_INTERVAL;
            } else {
                NetworkQuality firstQuality = mNetworkQualitys.get(0);
                NetworkQuality lastQuality = mNetworkQualitys.get(mNetworkQualitys.size() - 1);
                updateTime = lastQuality.currentTime - firstQuality.currentTime;
            }
        }

        int number = !mNetworkQualitys.isEmpty() ? mNetworkQualitys.size() : 1;
        object.put("ntwrkQ_rxQ", "" + rxQuality / number);
        object.put("ntwrkQ_txQ", "" + txQuality / number);
        object.put("ntwrkQ_duration", "" + updateTime);
    }

    /**
     * Called after each report and from reset on leave.
     */
    private void resetBody() {
        mNetworkQualitys.clear();
        mRemoteVideoStats.clear();
        mRtcStats.clear();
        mRemoteAudioTransportStats.clear();
        mRemoteVideoTransportStats.clear();
        mRemoteAudioStats.clear();
    }

    /**
     * Device description: brand and model, OS release, and core count and max CPU frequency from
     * DeviceInfo. Built only in the constructor.
     */
    private String buildDeviceInfo() throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "devInfo");
        param.put("platform", "Android");
        param.put("name", Build.BRAND + " " + Build.MODEL);
        param.put("OS", Build.VERSION.RELEASE);
        param.put("cpuCores", DeviceInfo.getNumberOfCPUCores() + "");
        param.put("cpuHz", DeviceInfo.getCPUMaxFreqKHz() + "");
        param.put("appID", "qchat");
        param.put("usrID", mUserId);
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);

        logToJSONArray(object);

        return object.toString();
    }

    /**
     * Reports a remote user going offline with the engine's reason code. ptrID is the given uid,
     * not mPtrId.
     */
    private String buildUserOffline(int uid, int reason) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("platform", "Android");
        param.put("chId", "" + mChannelId);
        param.put("ptrID", "" + getUnsignedInt(uid));
        param.put("appID", "qchat");
        param.put("usrID", "" + mUserId);
        param.put("reason", "" + reason);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("optType", "usrOffline");
        param.put("version", "1.0.8");


        events.put(param);
        object.put("events", events);

        logToJSONArray(object);

        return object.toString();
    }

    private String buildUserOfflineTime(int uid) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("platform", "Android");
        param.put("chId", "" + mChannelId);
        param.put("ptrID", "" + getUnsignedInt(uid));
        param.put("appID", "qchat");
        param.put("usrID", "" + mUserId);
        // The time is now minus the most recent remote join. For example, a join at 10000 ms and
        // offline at 70000 ms give 60000. With no onUserJoined since construction, mUserJoinedTime
        // is 0 and the value equals the current epoch time in ms.
        param.put("time", "" + (System.currentTimeMillis() - mUserJoinedTime));
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("optType", "rmtUsrLeave");
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);

        logToJSONArray(object);

        return object.toString();
    }

    /**
     * ptrID is whatever mPtrId holds at join time, zero if no remote user has joined yet.
     */
    private String buildJoinChannel() throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("platform", "Android");
        param.put("optType", "joinChannel");
        param.put("appID", "qchat");
        param.put("chID", mChannelId);
        param.put("usrID", mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("ptrID", "" + getUnsignedInt(mPtrId));
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);

        logToJSONArray(object);

        return object.toString();
    }

    /**
     * Builds the leave event from the engine's final RtcStats. It reads mChannelId and mUid, so it
     * must run before reset clears them.
     */
    private String buildLeave(IRtcEngineEventHandler.RtcStats stats) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("optType", "leave");
        param.put("platform", "Android");
        param.put("appID", "qchat");
        param.put("chID", mChannelId);
        param.put("usrID", mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        // Video plus audio kbps; for example, 400 and 48 give 448.
        param.put("txKBrt", (stats.txVideoKBitRate + stats.txAudioKBitRate) + "");
        param.put("rxKBrt", (stats.rxVideoKBitRate + stats.rxAudioKBitRate) + "");
        param.put("lastmileDelay", stats.lastmileDelay + "");
        // Scaled to percent as in rtcSts_cpuTotUsg.
        param.put("cpuTolUsg", "" + stats.cpuTotalUsage * 100);
        param.put("ptrID", "" + getUnsignedInt(mPtrId));
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);
        logToJSONArray(object);

        return object.toString();
    }

    /**
     * Built only when local publishing falls back to audio; a recovery sends nothing.
     */
    private String buildLocalAudioOnly() throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("optType", "locAndOnly");
        param.put("platform", "Android");
        param.put("appID", "qchat");
        param.put("chID", mChannelId);
        param.put("usrID", mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("ptrID", "" + getUnsignedInt(mPtrId));
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);

        logToJSONArray(object);

        return object.toString();
    }

    /**
     * The muted remote uid goes in ptrID; only muting, not unmuting, is reported.
     */
    private String buildVideoMuted(int uid) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("optType", "vidMuted");
        param.put("platform", "Android");
        param.put("appID", "qchat");
        param.put("chID", mChannelId);
        param.put("usrID", mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("ptrID", "" + getUnsignedInt(uid));
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);

        logToJSONArray(object);

        return object.toString();
    }

    /**
     * Same shape as buildVideoMuted, for audio.
     */
    private String buildAudioMuted(int uid) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("optType", "audMuted");
        param.put("platform", "Android");
        param.put("appID", "qchat");
        param.put("chID", mChannelId);
        param.put("usrID", mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("ptrID", "" + getUnsignedInt(uid));
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);

        logToJSONArray(object);

        return object.toString();
    }

    /**
     * Sent when the subscription to uid falls back to audio only.
     */
    private String buildRemoteAudioOnly(int uid) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("optType", "rmtAudOnly");
        param.put("platform", "Android");
        param.put("appID", "qchat");
        param.put("chID", mChannelId);
        param.put("usrID", mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("ptrID", "" + getUnsignedInt(uid));
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);

        logToJSONArray(object);

        return object.toString();
    }

    /**
     * Carries the current channel, local uid and mPtrId.
     */
    private String buildLinkInterrupt() throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("optType", "linkInterrupt");
        param.put("platform", "Android");
        param.put("appID", "qchat");
        param.put("chID", mChannelId);
        param.put("usrID", mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("ptrID", "" + getUnsignedInt(mPtrId));
        param.put("version", "1.0.8");

        events.put(param);
        object.put("events", events);
        logToJSONArray(object);

        return object.toString();
    }

    /**
     * Clears the call identity and sequence number for the next join. mPtrId, the join timestamps
     * and the log array are kept.
     */
    private void reset() {
        mUid = 0;
        mChannelId = "";
        mSendNumber = 0;
        // Samples not yet reported belong to the call that was left.
        resetBody();
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        // uid 0 is skipped. The short delay and lost widen into int fields.
        if (uid != 0) {
            RemoteAudioStats stats = new RemoteAudioStats();
            stats.uid = uid;
            stats.quality = quality;
            stats.delay = delay;
            stats.lost = lost;
            stats.currentTime = System.currentTimeMillis();
            mRemoteAudioStats.add(stats);
        }
    }

    /**
     * Local video stats are not collected.
     */
    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

    }

    /**
     * Stores the engine's stats object with its arrival time; no uid filter applies.
     */
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        RtcStats rtcStats = new RtcStats();
        rtcStats.stats = stats;
        rtcStats.currentTime = System.currentTimeMillis();
        mRtcStats.add(rtcStats);
    }

    @Override
    public void onJoinChannelSuccess(String channelName, int uid, int elapsed) {
        // Read later by buildUserJoinedTime as the local join time.
        this.mSelfJoinedTime = System.currentTimeMillis();
        this.mChannelId = channelName;
        this.mUid = uid;
        if (mLogPath != null && !mLogPath.isEmpty()) {
            try {
                // FileOutputStream truncates an existing file, so each join starts the log afresh.
                // If opening fails, the error is printed and the call goes on.
                mOutputStream = new FileOutputStream(new File(mLogPath));
                mDebugFileArray = new JSONArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Starts the periodic report, so the first one goes out REPORT_INTERVAL ms after joining.
        mHandler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL);
        try {
            sendToServer(buildJoinChannel(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the call in a fixed order. The tick stops first so no report follows the leave. The
     * leave event goes out while the channel and uid are still set, then the state is cleared.
     * Last, the array, which now ends with the leave event, is written as one JSON document.
     */
    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        mHandler.removeMessages(MSG_REPORT);
        try {
            // If buildLeave throws, reset and the file write are skipped too.
            sendToServer(buildLeave(stats), null);
            reset();
            // Both are set only when a log path was given and the file opened.
            if (mOutputStream != null && mDebugFileArray != null) {
                mOutputStream.write(mDebugFileArray.toString().getBytes());
                mOutputStream.flush();
                mOutputStream.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // Samples for uid 0 are dropped.
        if (uid != 0) {
            NetworkQuality quality = new NetworkQuality();
            quality.id = uid;
            quality.txQuality = txQuality;
            quality.rxQuality = rxQuality;
            quality.currentTime = System.currentTimeMillis();
            mNetworkQualitys.add(quality);
        }
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        RemoteVideoStats remoteVideoStats = new RemoteVideoStats();
        remoteVideoStats.stats = stats;
        // The engine's object is held by reference, and its fields are read only at the next tick.
        remoteVideoStats.currentTime = System.currentTimeMillis();
        mRemoteVideoStats.add(remoteVideoStats);
    }

    @Override
    public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
        // uid 0 is dropped. rxKBitRate is reported as audTptStsUid_rxKBrt.
        if (uid != 0) {
            RemoteAudioTransportStats stats = new RemoteAudioTransportStats();
            stats.uid = uid;
            stats.delay = delay;
            stats.lost = lost;
            stats.rxBitRate = rxKBitRate;
            stats.currentTime = System.currentTimeMillis();
            mRemoteAudioTransportStats.add(stats);
        }
    }

    @Override
    public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
        // uid 0 is dropped, as for audio transport.
        if (uid != 0) {
            RemoteVideoTransportStats stats = new RemoteVideoTransportStats();
            stats.uid = uid;
            stats.delay = delay;
            stats.lost = lost;
            stats.rxBitRate = rxKBitRate;
            stats.currentTime = System.currentTimeMillis();
            mRemoteVideoTransportStats.add(stats);
        }
    }

    /**
     * Builds a join2Display event: the time from the remote user's join to its first frame. Only
     * one of vidDelay and audDelay is measured and the other stays 0. For example, a join at 5000
     * ms and the first video frame at 5800 ms give vidDelay 800 and audDelay 0.
     */
    private String buildFirstRemoteTime(int uid, int type) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("platform", "Android");
        param.put("chId", "" + mChannelId);
        param.put("ptrID", "" + getUnsignedInt(uid));
        param.put("appID", "qchat");
        param.put("usrID", "" + mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("optType", "join2Display");
        long video = 0;
        long audio = 0;
        // type 0: first video frame, otherwise first audio frame
        if (type == 0) {
            video = System.currentTimeMillis() - mUserJoinedTime;
        } else {
            audio = System.currentTimeMillis() - mUserJoinedTime;
        }
        param.put("vidDelay", "" + video);
        param.put("audDelay", "" + audio);
        param.put("version", "1.0.8");
        events.put(param);
        object.put("events", events);

        logToJSONArray(object);
        return object.toString();
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        try {
            // Type 0 selects the video delay.
            sendToServer(buildFirstRemoteTime(uid, 0), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        try {
            // Any type other than 0 is counted as audio.
            sendToServer(buildFirstRemoteTime(uid, 1), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two events for one departure: usrOffline with the reason, then rmtUsrLeave with the
     * time in channel. If the first build throws, the second is not sent.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        try {
            sendToServer(buildUserOffline(uid, reason), null);
            sendToServer(buildUserOfflineTime(uid), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        // Unmuting sends nothing.
        if (muted) {
            try {
                sendToServer(buildVideoMuted(uid), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        // Unmuting sends nothing.
        if (muted) {
            try {
                sendToServer(buildAudioMuted(uid), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
        if (isFallbackOrRecover) {
            try {
                sendToServer(buildLocalAudioOnly(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
        // uid 0 and recoveries send nothing.
        if (uid != 0 && isFallbackOrRecover) {
            try {
                sendToServer(buildRemoteAudioOnly(uid), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionInterrupted() {
        try {
            // No state changes here; the tick keeps running during the interruption.
            sendToServer(buildLinkInterrupt(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * rmtUsrJoin time is the remote join minus the local join. For example, local at 10000 ms and
     * remote at 13500 ms give 3500. onUserJoined sets mUserJoinedTime just before calling this.
     */
    private String buildUserJoinedTime(int uid) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray events = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("evtType", "optInfo");
        param.put("platform", "Android");
        param.put("chId", "" + mChannelId);
        param.put("ptrID", "" + getUnsignedInt(uid));
        param.put("appID", "qchat");
        param.put("usrID", "" + mUserId);
        param.put("uid", "" + getUnsignedInt(mUid));
        param.put("optType", "rmtUsrJoin");
        param.put("time", "" + (mUserJoinedTime - mSelfJoinedTime));
        param.put("version", "1.0.8");
        events.put(param);
        object.put("events", events);

        logToJSONArray(object);
        return object.toString();
    }

    /**
     * Time of the latest onUserJoined, the start point of the first-frame and leave timings.
     */
    private long mUserJoinedTime;
    /**
     * Time of the latest local join.
     */
    private long mSelfJoinedTime;

    /**
     * Each remote join overwrites mPtrId and mUserJoinedTime. With several remote users, later
     * reports and timings refer to the most recent one.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        this.mPtrId = uid;
        this.mUserJoinedTime = System.currentTimeMillis();
        try {
            sendToServer(buildUserJoinedTime(uid), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws length characters from the 62-character alphabet. nextInt(62) returns 0 to 61, exactly
     * the index range of baseString.
     */
    private String randomValue(int length) {
        String baseString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(baseString.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Returns the hex MD5 of the text's bytes in the platform default charset, two lowercase
     * digits per byte, so 16 digest bytes give 32 characters. Empty input returns an empty string
     * without hashing.
     */
    private String md5(String plainText) {
        if (plainText.isEmpty()) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(plainText.getBytes());
            byte[] message = md5.digest();
            StringBuilder result = new StringBuilder();
            for (byte b : message) {
                // b & 0xFF reads the signed byte as 0 to 255, so -1 becomes ff. A single digit
                // such as a gets a leading zero, 0a, so every byte stays two characters wide.
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A sample record copies the callback's values or holds the engine's stats object. currentTime
     * in ms gives the window span.
     */
    private class RemoteAudioStats {
        int uid;
        int quality;
        int delay;
        int lost;
        long currentTime;
    }

    private class RemoteVideoStats {
        IRtcEngineEventHandler.RemoteVideoStats stats;
        long currentTime;
    }

    /**
     * Wraps the engine's RtcStats with its arrival time.
     */
    private class RtcStats {
        IRtcEngineEventHandler.RtcStats stats;
        long currentTime;
    }

    /**
     * id holds the uid from onNetworkQuality.
     */
    private class NetworkQuality {
        int id;
        int rxQuality;
        int txQuality;
        long currentTime;
    }

    private class RemoteVideoTransportStats {
        int uid;
        int delay;
        int lost;
        int rxBitRate;
        long currentTime;
    }

    private class RemoteAudioTransportStats {
        int uid;
        int delay;
        int lost;
        int rxBitRate;
        long currentTime;
    }

    /**
     * Removes any pending tick when the object is finalized; until then the handler keeps
     * rescheduling.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mHandler.removeMessages(MSG_REPORT);
    }

    /**
     * Static and holding only a WeakReference, so queued tick messages do not keep the InnoReport
     * reachable.
     */
    static class ServerHandler extends Handler {

        private final WeakReference<InnoReport> mInnoReport;

        ServerHandler(InnoReport innoReport) {
            this.mInnoReport = new WeakReference<>(innoReport);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored.
            if (msg.what == MSG_REPORT) {
                Message message = Message.obtain();
                message.what = MSG_REPORT;
                // The next tick is queued before this report is built, so the loop keeps running
                // every REPORT_INTERVAL ms even when building throws or the InnoReport has been
                // collected. Only removeMessages(MSG_REPORT) stops it.
                this.sendMessageDelayed(message, REPORT_INTERVAL);
                // A collected InnoReport makes this tick send nothing.
                final InnoReport innoReport = mInnoReport.get();
                if (innoReport != null) {
                    try {
                        // buildBody runs on the handler's thread and clears the sample lists
                        // there.
                        innoReport.sendToServer(innoReport.buildBody(), new ResponseListener() {
                            @Override
                            public void onResponse() {
                                // Runs from the Retrofit callback once the server answer contains
                                // "000".
                                innoReport.mSendNumber++;
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Success callback passed to sendToServer.
     */
    interface ResponseListener {
        void onResponse();
    }
}
