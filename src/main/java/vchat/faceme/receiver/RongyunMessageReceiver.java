package vchat.faceme.receiver;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.ToastUtils;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vchat.common.greendao.im.ImMessageBean;
import vchat.core.util.GsonUtil;
import vchat.faceme.LaunchActivity;
import vchat.faceme.service.PlayerService;
import vchat.faceme.ui.home.HomeActivity;
import vchat.video.view.FaceVideoActivity;

/**
 * <p>融云消息接收类。
 * <p>该类实现了如何在收到不同类型消息时进行处理。
 */

@Keep
public class RongyunMessageReceiver extends PushMessageReceiver {


    /**
     * Both lists live as long as this receiver instance and gain one entry per type 0 push;
     * nothing here removes entries.
     */
    private List<ImMessageBean> messageList;
    private List<PushNotificationMessage> notificationMessageList;
    /**
     * The keyguard that unlockAndWake disabled for a ringing call; stopPlay enables it again.
     */
    private static KeyguardManager.KeyguardLock sKeyguardLock;

    /**
     * the method is for getting the notification message which sent to
     * the device that install the app which integrated the rongyun sdk
     * if you'd like to customize the notification UI,you receive the
     * message here,and then show the message by the UI you defined.
     *
     * @param context
     * @param pushType                 the first class of channel if processed the
     *                                 notification message show the value PUSH_RONG
     * @param pushNotificationMessage
     * @return if you want handle the notification message yourself, true,
     * otherwise false
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                PushNotificationMessage pushNotificationMessage) {
        String content = pushNotificationMessage.getPushData();

        if (messageList == null) {
            messageList = new ArrayList<>();
        }

        if (notificationMessageList == null) {
            notificationMessageList = new ArrayList<>();
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            // Defaults: -1 when "type" is absent, so nothing below runs, and an empty content
            // string when "content" is absent.
            int type = -1;
            if (jsonObject.has("type")) {
                type = jsonObject.getInt("type");
            }
            String data = "";
            if (jsonObject.has("content")) {
                data = jsonObject.getString("content");
            }

            //推送消息
            if (type == 0) {
                // A null bean makes the next line throw into the catch below, which only logs; the
                // SDK's default notification still shows because the method returns false.
                ImMessageBean messageBean = (ImMessageBean) GsonUtil.StringToObject(data, ImMessageBean.class);
                messageBean.isOfflineMessage = true;
                // Posted before the ring decision, so subscribers get every type 0 push, including
                // hang-ups.
                EventBus.getDefault().post(messageBean);

                messageList.add(messageBean);
                notificationMessageList.add(pushNotificationMessage); //新集合相同于按顺序记录消息
                // Only the first message held by this receiver can start ringing. callType 1 or 2
                // wakes the screen and starts PlayerService; other values stop it. A callType 3 or
                // any later message instead updates earlier calls from that caller and stops
                // playback.
                if (messageBean.callType != 3 && messageList.size() <= 1) {
                    if (messageBean.callType == 1 || messageBean.callType == 2) {
                        unlockAndWake(context);
                        startPlay(context);
                    } else {
                        stopPlay(context);
                    }
                } else {
                    checkMessage(context, messageBean);
                    stopPlay(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //当 return 为 true 时，SDK 将不会弹出默认通知；
        return false;
    }

    /**
     * Disables the keyguard until stopPlay, then wakes the screen by acquiring an
     * ACQUIRE_CAUSES_WAKEUP wake lock and releasing it right away. Failures are only logged.
     */
    public void unlockAndWake(Context context) {
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A second ringing call keeps the one lock, so one stopPlay enables the keyguard again.
            KeyguardManager.KeyguardLock kl = sKeyguardLock != null ? sKeyguardLock : km.newKeyguardLock("unLock");
            //解锁
            kl.disableKeyguard();
            sKeyguardLock = kl;
            //获取电源管理器对象
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            //点亮屏幕
            wl.acquire();
            //释放
            wl.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from starting or stopping PlayerService are only logged.
     */
    public void startPlay(Context context) {
        try {
            Intent intent = new Intent(context, PlayerService.class);
            context.startService(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlay(Context context) {
        try {
            if (sKeyguardLock != null) {
                sKeyguardLock.reenableKeyguard();
                sKeyguardLock = null;
            }
            Intent intent = new Intent(context, PlayerService.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * the method is da for getting the notification message which sent to
     * the device that installed the app which integrated the rongyun sdk
     * and then user clicked the notification item.
     * if you'd like to customize the notification UI,this the time to hand
     * this event.
     *
     * @param context
     * @param pushType                 the first class of channel if processed the
     *                                 notification message show the value PUSH_RONG
     * @param pushNotificationMessage
     * @return if you want handle the click Event yourself,return true.
     * otherwise false
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                PushNotificationMessage pushNotificationMessage) {
        String content = pushNotificationMessage.getPushData();

        // Any click stops playback first, even if the payload below fails to parse.
        stopPlay(context);

        if (messageList == null) {
            messageList = new ArrayList<>();
        }


        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("type")) {
                jsonObject.getInt("type");
            }
            if (jsonObject.has("content")) {
                jsonObject.getString("content");
            }
            Intent intent = new Intent(context, LaunchActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // receiver's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing fails. Returning true keeps the SDK from handling the click
        // itself.
        RongPushClient.clearAllNotifications(context);
        return true;
    }


    /**
     * when news send to the third part token timeout interface will be called
     * you should pass the third push token to your server so it can update the push again
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
    }


    /**
     * callType 1 or 2 with a channel id opens FaceVideoActivity with the bean; 1 or 2 without one
     * does nothing. 0 or 3 shows a hung-up toast and opens HomeActivity; any other value opens
     * HomeActivity silently.
     */
    public void handlerMessage(Context context, ImMessageBean messageBean) {
        String channel = messageBean.channelId;
        if (messageBean.callType == 1 || messageBean.callType == 2) {
            if (!TextUtils.isEmpty(channel)) {
                Intent intent = new Intent(context.getApplicationContext(), FaceVideoActivity.class);
                intent.putExtra("im_message_bean", messageBean);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        } else if (messageBean.callType == 3 || messageBean.callType == 0) {
            ToastUtils.showShort("对方已挂断");
            Intent intent = new Intent(context.getApplicationContext(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } else {
            Intent intent = new Intent(context.getApplicationContext(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Sets every held callType 1 or 2 message from the same caller id to 0, which handlerMessage
     * treats like a hang-up. Ids compare as long values; missing caller info or id throws.
     */
    public void checkMessage(Context context, ImMessageBean messageBean) {
        for (int i = 0; i < messageList.size(); i++) {
            ImMessageBean bean = messageList.get(i);
            if (bean.callType == 1 || bean.callType == 2) {
                if (bean.getCallUserInfo().getUserId().longValue() == messageBean.getCallUserInfo().getUserId().longValue()) {
                    bean.callType = 0;
                }
            }

        }
    }

}
