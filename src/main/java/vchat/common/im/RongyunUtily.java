/*
 * Wraps the RongCloud IM client in a lazily created singleton that connects with a token, tracks
 * connection state and turns incoming call-signalling messages into actions on the video screen.
 * Connect results and status changes are posted as ImServiceConnectChangeEvent on the default
 * EventBus, while the static flags and connectTime record whether and when the last connect
 * succeeded. Each received ImMessageBean is either buffered in messageList for later replay by
 * handlerOfflineMessageList or passed straight to handlerMessage. Outgoing calls go through an
 * HTTP "callMessage" request, and the CallBean reply is sent to the peer through call. init has to
 * run first, because it stores the Context that wakeUpAndUnlock and sendMessageRequest rely on.
 */
package vchat.common.im;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.core.R;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

import vchat.common.constant.CommonConstants;
import vchat.common.entity.response.CallBean;
import vchat.common.event.ImServiceConnectChangeEvent;
import vchat.common.greendao.im.ImMessageBean;
import vchat.common.http.HttpClient;
import vchat.common.manager.UserManager;
import vchat.common.util.PCUtil;
import vchat.common.util.RouteUtil;
import vchat.core.application.AppManager;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;
import vchat.core.util.GsonUtil;

public class RongyunUtily{
    /**
     * The one shared instance, built on the first getInstance call.
     */
    private static RongyunUtily mInstance;


    /**
     * Set true by a successful connect or a CONNECTED status and set false on DISCONNECTED;
     * sendMessageToOther sends only while it is true.
     */
    private static boolean isRongYunConnect = false;
    /**
     * Set only by the success callback in connect(String); until then collectMessage buffers
     * nothing.
     */
    private static boolean isStartConnect = false;

    private Context context;

    /**
     * Time in milliseconds of the last successful connect. Incoming messages within 3000 ms of it
     * and kick events within 10000 ms of it are handled differently.
     */
    private long connectTime=0;

    /**
     * Messages buffered during the first sync after connecting; handlerOfflineMessageList replays
     * this list and then empties it.
     */
    private ArrayList<ImMessageBean> messageList;
    /**
     * Live-handled messages whose callType is 3; getDumpList reads this list and clearMessageList
     * empties it.
     */
    private ArrayList<ImMessageBean> dumpMsgList;

    /**
     * The null check runs again under the class lock, so two racing callers cannot both build an
     * instance; both return paths yield the same object.
     */
    public static RongyunUtily getInstance(){
        if(mInstance == null){
            synchronized (RongyunUtily.class){
                if(mInstance == null){
                    mInstance = new RongyunUtily();
                    return mInstance;
                }
            }
        }

        return mInstance;
    }

    public void init(Context context){
        this.context = context;
        RongIMClient.init(context,"YOUR_RONGCLOUD_APP_KEY");
        try {
            // Registering the type lets getMessage cast received content to ImMessageBean; if
            // registration fails, the error is only printed.
            RongIMClient.registerMessageType(ImMessageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects without a pending call to send, reporting success or failure to the given callback.
     */
    public void connect(String token,ConnectImCallback callback){
        connectRongyunMesaage(token,callback,null,null);
    }


    public void connect(String token){
        connectRongyunMesaage(token, new ConnectImCallback() {
            @Override
            public void success(String userid) {
                // The callback runs before onSuccess stamps connectTime, so buffering is already
                // switched on when the first queued messages are classified.
                isStartConnect = true;
                ImServiceConnectChangeEvent mImServiceConnectChangeStatus = new ImServiceConnectChangeEvent();
                mImServiceConnectChangeStatus.connectStatus=ImServiceConnectChangeEvent.CONNECT_STATUS_CONNECT;
                EventBus.getDefault().post(mImServiceConnectChangeStatus);

            }

            @Override
            public void fail() {
                ImServiceConnectChangeEvent mImServiceConnectChangeStatus = new ImServiceConnectChangeEvent();
                mImServiceConnectChangeStatus.connectStatus=ImServiceConnectChangeEvent.CONNECT_STATUS_DISCONNECT;
                EventBus.getDefault().post(mImServiceConnectChangeStatus);

            }
        },null,null);
    }


    /**
     * On success this also sends messageBean.message_object to targetId, with its push content and
     * JSON push data. Both connect overloads pass null for these, so they send nothing.
     */
    public void connectRongyunMesaage(String token, final ConnectImCallback callback, final String targetId, final CallBean messageBean){
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // A rejected token goes only to the callback; unlike onError, this path posts no
                // disconnect event.
                if(callback!= null) {
                    callback.fail();
                }


            }

            @Override
            public void onSuccess(String userId) {
                if(callback!= null) {
                    callback.success(userId);
                }

                isRongYunConnect = true;
                Log.e("qchat", "connect success");
                // Attaches the status listener on each successful connect.
                connectStatus();
                connectTime = System.currentTimeMillis();
                // Both a non-empty targetId and a CallBean are required before anything is sent.
                if (!TextUtils.isEmpty(targetId) && messageBean!=null){
                        call(messageBean.message_object,targetId,messageBean.push_content,
                                GsonUtil.ObjectToString(messageBean.push_data),null);
                }

                ImServiceConnectChangeEvent mImServiceConnectChangeStatus = new ImServiceConnectChangeEvent();
                mImServiceConnectChangeStatus.connectStatus=ImServiceConnectChangeEvent.CONNECT_STATUS_CONNECT;
                EventBus.getDefault().post(mImServiceConnectChangeStatus);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {


                // The callback is told first, and the disconnect event follows, for any SDK error
                // code.
                if(callback!= null) {
                    callback.fail();
                }
                ImServiceConnectChangeEvent mImServiceConnectChangeStatus = new ImServiceConnectChangeEvent();
                mImServiceConnectChangeStatus.connectStatus=ImServiceConnectChangeEvent.CONNECT_STATUS_DISCONNECT;
                EventBus.getDefault().post(mImServiceConnectChangeStatus);


                Log.e("qchat", "connect fail");

            }
        });
    }


    public void connectStatus(){

        // Maps SDK status changes to the flag and to events; statuses not listed in the switch are
        // ignored.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {


            @Override
            public void onChanged(ConnectionStatus connectionStatus) {

                switch (connectionStatus){
                    case CONNECTED:
                        isRongYunConnect = true;
                        ImServiceConnectChangeEvent mConnectStatus = new ImServiceConnectChangeEvent();
                        mConnectStatus.connectStatus=ImServiceConnectChangeEvent.CONNECT_STATUS_CONNECT;
                        EventBus.getDefault().post(mConnectStatus);

                        break;
                    case DISCONNECTED:
                        ImServiceConnectChangeEvent mImServiceConnectChangeStatus = new ImServiceConnectChangeEvent();
                        mImServiceConnectChangeStatus.connectStatus=ImServiceConnectChangeEvent.CONNECT_STATUS_DISCONNECT;
                        EventBus.getDefault().post(mImServiceConnectChangeStatus);
                        isRongYunConnect = false;
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        // For example, with connectTime at 50000, a kick at 54000 is 4000 ms later
                        // and is ignored. A kick at 62000 is 12000 ms later, so it shows the toast
                        // and calls PCUtil.kickOut.
                        long current_time = System.currentTimeMillis();
                        // ignore kicks arriving shortly after our own connect
                        if (current_time-connectTime <10000){
                        }else {
                            ToastUtils.showShort(R.string.core_login_on_other_client);
                            PCUtil.kickOut();
                        }
                        break;
                    case TOKEN_INCORRECT:
                        try {
                            // Reconnects with the stored user's ryToken only while the client
                            // still reports CONNECTED or CONNECTING. Any exception, such as one
                            // from a null user, is printed and ignored.
                            if (RongIMClient.getInstance().getCurrentConnectionStatus()== ConnectionStatus.CONNECTED||
                            RongIMClient.getInstance().getCurrentConnectionStatus()== ConnectionStatus.CONNECTING
                            ){
                                connect(UserManager.getInstance().getUser().ryToken);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }


            }
        });
    }

    public void getMessage(){
        // The listener returns false in every path. Content that is not an ImMessageBean throws on
        // the cast, and that exception is caught and printed.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Without a logged-in user, messages are dropped unprocessed.
                if (UserManager.getInstance().getUser()==null){
                    return false;
                }
                ImMessageBean messageBean;
                try {
                    messageBean = (ImMessageBean) message.getContent();
                    // A positive left count means more messages of the same delivery batch are
                    // still coming, so this one is buffered instead of acted on.
                    if (left >0){
                        collectMessage(messageBean);
                    }else {
                        long now_time = new Date().getTime();
                        // For example, with connectTime at 10000, a message at 12500 is 2500 ms
                        // later and is buffered. One at 14000 is handled at once, and if its
                        // callType is 3 it is also stored in the dump list.
                        if (now_time - connectTime<3000){
                            collectMessage(messageBean);
                        }else {
                            handlerMessage(messageBean);
                            setDumpMessage(messageBean);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    public void listenerOfflineMessage(){
    }

    public void setDumpMessage(ImMessageBean messageBean){
        // The list is created lazily, so a message that is never kept still leaves an empty list
        // behind.
        if (dumpMsgList == null){
            dumpMsgList = new ArrayList<>();
        }
        if (messageBean.callType==3){
            dumpMsgList.add(messageBean);
        }

    }

    /**
     * Returns null until setDumpMessage has run at least once.
     */
    public  ArrayList<ImMessageBean> getDumpList(){
        return dumpMsgList;
    }

    public void clearMessageList(){
        if (dumpMsgList !=null){
            dumpMsgList.clear();
        }


    }

    /**
     * Video or audio messages with a non-empty channel open the face_video screen after waking the
     * device, unless checkVideo reports a call in progress; in that case a busy request goes to
     * the caller's phone. A callType of 3 closes the screen only when a call is active on the same
     * channel. A callType of 4 shows the busy toast and closes it. Other call types do nothing.
     */
    public void handlerMessage(ImMessageBean messageBean){
        String channelId = messageBean.channelId;
        if(messageBean.callType == CommonConstants.CALL_VIDEO || messageBean.callType==CommonConstants.CALL_AUDIO){
            if (!TextUtils.isEmpty(channelId)){
                if (!checkVideo()){
                    wakeUpAndUnlock(context);
                    ARouter.getInstance().build("/video/face_video")
                            .withParcelable("im_message_bean",messageBean)
                            .navigation();
                }else {
                    final String phone = messageBean.getCallUserInfo().telephone;
                    sendBusyRequest(phone);
                }

            }
        }else if (messageBean.callType==3){
            if (checkVideo() && messageBean.channelId!=null && messageBean.channelId.equals(checkChannel())){
                closeVideo();
            }
        }else if (messageBean.callType==4){
            ToastUtils.showShort(vchat.common.R.string.common_video_busy);
            closeVideo();
        }

    }

    /**
     * Disables the keyguard, then takes and drops a wake lock flagged ACQUIRE_CAUSES_WAKEUP so the
     * screen turns on for the incoming call.
     */
    private static void wakeUpAndUnlock(Context context) {
        //解锁
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "bright");
        //点亮屏幕
        wl.acquire();
        //释放
        wl.release();
    }

    public long getNowUserId(){
        return 0;

    }



    /**
     * First posts every buffered message on EventBus with isOfflineMessage set, in arrival order.
     * If the last message's callType is not 3, only that last message goes to handlerMessage;
     * otherwise the backward scan below decides.
     */
    public void handlerOfflineMessageList(){
        try {
            if (messageList !=null && messageList.size()>0){
                int size = messageList.size();
                ImMessageBean lastMessage = messageList.get(size-1);

                for (int i = 0;i<size;i++){
                    ImMessageBean messageBean = messageList.get(i);
                    messageBean.isOfflineMessage = true;
                    EventBus.getDefault().post(messageBean);
                }
                if (lastMessage.callType==3){
                    // Example with the list [A video from user 1, B type 3 from user 1]: at j=1, B
                    // zeroes A's callType; at j=0, A now matches nothing, so no message is
                    // handled. With A from user 2 instead, A keeps its type and is passed to
                    // handlerMessage at j=0.
                    for (int j = size-1;j>-1;j--){
                        ImMessageBean messageBean = messageList.get(j);
                        if(messageBean.callType == CommonConstants.CALL_VIDEO || messageBean.callType==CommonConstants.CALL_AUDIO){
                            handlerMessage(messageBean);
                            break;
                        }else if (messageBean.callType==3){
                            for (int k = j-1;k>-1;k--){
                                ImMessageBean cicleMessage = messageList.get(k);
                                if ((cicleMessage.callType == CommonConstants.CALL_VIDEO || cicleMessage.callType==CommonConstants.CALL_AUDIO) &&
                                        cicleMessage.getCallUserInfo().getUserId().longValue() ==
                                                messageBean.getCallUserInfo().getUserId().longValue()){
                                    cicleMessage.callType=0;
                                }
                            }

                        }

                    }
                }else {
                    handlerMessage(lastMessage);
                }
                // If anything above throws, the catch skips this clear and the buffer keeps its
                // messages.
                messageList.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectMessage(ImMessageBean messageBean){
        // Messages arriving before connect(String) has succeeded are dropped here rather than
        // buffered.
        if (isStartConnect){
            if (messageList == null){
                messageList = new ArrayList<>();
            }
            messageList.add(messageBean);
        }

    }

    /**
     * Result callback for connecting and sending; success carries the user id or the sent
     * content's text.
     */
    public interface ConnectImCallback{
        void success(String userid);
        void fail();
    }

    public void sendBusyRequest(String phone){
        // Sends callType 4 to the phone without a channel id.
        sendMessageRequest(4,phone,null);
    }

    /**
     * Builds the request from call_type, call_to_phone and the current user's token, adding
     * channel_id only when it is non-empty. A successful CallBean reply is forwarded to
     * sendMessageToOther, and no failure callback is set.
     */
    public void sendMessageRequest(int callType,String phone,String channelID){
        Map<String,Object> params = new WeakHashMap<>();
        params.put("call_type",callType);
        params.put("call_to_phone",phone);
        if (!TextUtils.isEmpty(channelID)){
            params.put("channel_id",channelID);
        }
        params.put("token",UserManager.getInstance().getUser().token);
        HttpRequest httpRequest = new HttpRequest.Builder(context)
                .showWaitingDialog(false)
                .setRetroMethod("callMessage")
                .setParams(params)
                .setSuccessCallback(new ISuccessCallback<CallBean>() {
                    @Override
                    public void onSuccess(CallBean callBean) {
                        sendMessageToOther(callBean);
                    }
                }).build();
        HttpClient.getInstance().sendRequest(httpRequest);
    }



    public void sendMessageToOther(CallBean callBean){
        // Forwards only when is_send equals 1. While disconnected it shows the network toast and
        // the message is not sent.
        if (callBean.is_send==1){
            String targetId = callBean.target_id;
            ImMessageBean messageBean = callBean.message_object;
            if (isRongYunConnect){
                call(messageBean,targetId,callBean.push_content,GsonUtil.ObjectToString(callBean.push_data),null);
            }else {
                ToastUtils.showShort(vchat.common.R.string.core_network_not_stay);
            }
        }
    }

    /**
     * Resolves the ARouter "/video/service" route to its class, creates a new instance by
     * reflection and calls getCallStatus on it. Any failure, such as a missing route or method,
     * leaves the result false.
     */
    public boolean checkVideo(){
       boolean isVideoView = false;

       try {
           Postcard postcard = RouteUtil.build("/video/service");
           LogisticsCenter.completion(postcard);
           Class<?> destinationClass = postcard.getDestination();
           Object service = destinationClass.newInstance();
           Method nameMethod = destinationClass.getMethod("getCallStatus");
           isVideoView = (boolean)nameMethod.invoke(service);
       } catch (Exception e) {
           e.printStackTrace();
       }


        return isVideoView;
    }

    /**
     * Works the same way as checkVideo but calls getChannelId, returning an empty string when any
     * step fails.
     */
    public String checkChannel(){
           String channel = "";
        try {
            Postcard postcard = RouteUtil.build("/video/service");
            LogisticsCenter.completion(postcard);
            Class<?> destinationClass = postcard.getDestination();
            Object service = destinationClass.newInstance();
            Method nameMethod = destinationClass.getMethod("getChannelId");
            channel =   (String)nameMethod.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
           return channel;
    }

    /**
     * Finds closeActivity on the class behind "/video/face_video" and invokes it on whatever
     * activity is on top. If that activity is of another class, invoke throws and the error is
     * only printed.
     */
    public void closeVideo(){
       try {
           Postcard postcard = RouteUtil.build("/video/face_video");
           LogisticsCenter.completion(postcard);
           Class<?> destinationClass = postcard.getDestination();
           Object service = AppManager.getAppManager().currentActivity();
           Method nameMethod = destinationClass.getMethod("closeActivity");
           nameMethod.invoke(service);
       } catch (Exception e) {
           e.printStackTrace();
       }

    }




    /**
     * Sends the bean as a private-conversation message with push text and data. On success the
     * callback gets the content's toString; on error the callback fails and a network toast is
     * shown.
     */
    public void call(ImMessageBean messageBean, String target_id, String push_content, String push_data, final ConnectImCallback callback){
        Message myMessage = Message.obtain(target_id,Conversation.ConversationType.PRIVATE,messageBean);
        RongIMClient.getInstance().sendMessage(myMessage, push_content, push_data, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                if(callback != null){
                    callback.success(message.getContent().toString());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if(callback != null){
                    callback.fail();
                }
                ToastUtils.showShort(vchat.common.R.string.core_network_not_stay);
            }
        });
    }




    /**
     * Sends plain text with no push content, handing the SDK callback through unchanged.
     */
    public void sendMessage(String message,String target_id,IRongCallback.ISendMessageCallback callback){
        io.rong.message.TextMessage myTextMessage = io.rong.message.TextMessage.obtain(message);
        io.rong.imlib.model.Message myMessage = io.rong.imlib.model.Message.obtain(target_id, Conversation.ConversationType.PRIVATE,myTextMessage);
        RongIMClient.getInstance().sendMessage(myMessage, null,null, callback);

    }

    /**
     * Adapts the SDK send result to ConnectImCallback; unlike call, an error shows no toast.
     */
    public void sendMessage(String message, String target_id, final ConnectImCallback callback){
        io.rong.message.TextMessage myTextMessage = io.rong.message.TextMessage.obtain(message);
        io.rong.imlib.model.Message myMessage = io.rong.imlib.model.Message.obtain(target_id, Conversation.ConversationType.PRIVATE,myTextMessage);
        RongIMClient.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                if(callback != null){
                    callback.success(message.getContent().toString());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if(callback != null){
                    callback.fail();
                }
            }
        });
    }



    /**
     * Disconnects and then logs out. isRongYunConnect is not reset here; only a DISCONNECTED
     * status clears it.
     */
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
        RongIMClient.getInstance().logout();
    }
}
