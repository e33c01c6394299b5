/*
 * A call record that acts both as a RongCloud custom message tagged CALL and as a stored row
 * queried by CallHistoryDatabaseUtils. It holds the call's timing and action state, a nested
 * ContactBean for the other party, and a flattened copy of that contact's fields. tranImParams
 * copies the nested contact into the flat fields, while getCallUserInfo rebuilds the nested
 * contact from the flat fields when it is missing or incomplete. encode and the byte[] constructor
 * exchange only a subset as UTF-8 JSON, whereas the Parcel constructor and writeToParcel carry
 * almost every field and must stay in the same order.
 */
package vchat.common.greendao.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;
import com.orhanobut.logger.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.constant.CommonConstants;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.contact.ContactsUtils;
import vchat.common.util.CharUtil;
import vchat.core.util.GsonUtil;

/**
 * 通话记录
 */
@MessageTag(value = "CALL", flag = 3)
@Keep
public class ImMessageBean extends MessageContent {

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in
     * writeToParcel's order.
     */
    public static final Parcelable.Creator<ImMessageBean> CREATOR = new Parcelable.Creator<ImMessageBean>() {
        @Override
        public ImMessageBean createFromParcel(Parcel source) {
            return new ImMessageBean(source);
        }

        @Override
        public ImMessageBean[] newArray(int size) {
            return new ImMessageBean[size];
        }
    };

    /**
     * setCallParams routes the two start actions to timeStart and actionStartType, and the two
     * remaining actions to actionEndType and their own time field.
     */
    public static final String ACTION_CALL_START = "action_type_call_start";
    public static final String ACTION_ANSWER_START = "action_type_answer_start";
    public static final String ACTION_CONNECTION = "action_type_connection";
    public static final String ACTION_DISCONNECTION = "action_type_disconnection";

    /**
     * Restricts annotated parameters to the four action strings at lint time only; nothing checks
     * the value at runtime.
     */
    @StringDef(value = {ACTION_CALL_START, ACTION_ANSWER_START, ACTION_CONNECTION, ACTION_DISCONNECTION})
    public @interface ActionType {
    }

    public String actionStartType;
    @ActionType
    public String actionEndType = ACTION_ANSWER_START;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("call_type")
    public int callType;        // 音视频类型
    /**
     * Carried over the wire under the JSON key "call_time".
     */
    @SerializedName("call_time")
    public Long timeStart;            // 开始时间
    public Long timeConnection;       // 连接时间
    public Long timeDisconnection;    // 断开连接时间

    @SerializedName("call_user_info")
    public ContactBean callUserInfo = new ContactBean();

    /**
     * Read only by tramOfflineParams, which remaps call types for offline deliveries.
     */
    public boolean isOfflineMessage = false;    // 判断是否是离线消息

    /**
     * Defaults to 0 and is overwritten from the contact by tranImByContactBean; the history
     * queries filter on it.
     */
    public Long curUserId = 0L;         //所绑定的本机的用户ID
    @SerializedName("user_id")
    public Long userId = -1L;           //用户Id
    public String telephone;       //电话
    /**
     * Rows whose weight is 0 are left out of getAllCallHistory.
     */
    private int weight;             //权重
    @SerializedName("relation_nickname")
    private String relationNickname;     //备注名
    private String nickname;        //用户昵称
    private String namePinYin;      //姓名拼音
    private String nameShorthand;   //姓名缩写
    private String avatar;          //头像地址
    private int sex;                //性别
    /**
     * getAllCallHistory keeps only rows where this is 0.
     */
    private int invalid;            //是否删除

    public int notification_id; // 通知id

    public String push_content; // 推送信息

    public ImMessageBean() {
    }

    /**
     * Decodes UTF-8 JSON from a received message, copying only the keys that are present so that
     * absent ones keep their field defaults. The flat contact fields are not filled here, so
     * tranImParams has to run before they are read or the record is stored. On JSONException the
     * error is logged and any fields already parsed stay set.
     */
    public ImMessageBean(byte[] data) {
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has("channel_id")) {
                channelId = jsonObject.optString("channel_id");
            }
            if (jsonObject.has("call_type")) {
                callType = jsonObject.optInt("call_type");
            }
            if (jsonObject.has("call_time")) {
                timeStart = jsonObject.optLong("call_time");
            }
            if (jsonObject.has("call_user_info")) {
                // Re-serializes the nested JSON object to text and maps it onto ContactBean with
                // Gson.
                callUserInfo = (ContactBean) GsonUtil.StringToObject(jsonObject.get("call_user_info").toString(), ContactBean.class);
            }
            if (jsonObject.has("push_content")) {
                push_content = jsonObject.optString("push_content");
            }

        } catch (JSONException e) {
            Logger.e("qchat", e);
        }
    }

    //-------------------------------
    //------------ 构建 -------------
    //-------------------------------

    public ImMessageBean(String actionStartType, @ActionType String actionEndType, String channelId, int callType, Long timeStart, Long timeConnection, Long timeDisconnection, Long curUserId, Long userId, String telephone, int weight, String relationNickname, String nickname, String namePinYin, String nameShorthand, String avatar, int sex, int invalid) {
        this.actionStartType = actionStartType;
        this.actionEndType = actionEndType;
        this.channelId = channelId;
        this.callType = callType;
        this.timeStart = timeStart;
        this.timeConnection = timeConnection;
        this.timeDisconnection = timeDisconnection;
        this.curUserId = curUserId;
        this.userId = userId;
        this.telephone = telephone;
        this.weight = weight;
        this.relationNickname = relationNickname;
        this.nickname = nickname;
        this.namePinYin = namePinYin;
        this.nameShorthand = nameShorthand;
        this.avatar = avatar;
        this.sex = sex;
        this.invalid = invalid;
    }

    /**
     * Keeps the record's current channelId and callType and changes only the action and its time.
     */
    public void setCallParams(@ActionType String type, Long callTime) {
        setCallParams(type, callTime, channelId, callType);
    }

    /**
     * actionType must be non-null because equals is called on it. For example, (ACTION_CONNECTION,
     * 1000L, "c1", 1) sets channelId "c1", callType 1, actionEndType to connection and
     * timeConnection 1000, and leaves timeStart alone. A string outside the four actions still
     * becomes actionEndType but stores no time.
     */
    public void setCallParams(@ActionType String actionType, Long time, String channelId, int callType) {
        this.channelId = channelId;
        this.callType = callType;

        if (actionType.equals(ACTION_CALL_START) || actionType.equals(ACTION_ANSWER_START)) {
            this.timeStart = time;
            this.actionStartType = actionType;
        } else {
            this.actionEndType = actionType;
            if (actionType.equals(ACTION_CONNECTION)) {
                this.timeConnection = time;
            } else if (actionType.equals(ACTION_DISCONNECTION)) {
                this.timeDisconnection = time;
            }
        }
    }

    /**
     * Also refreshes the flat fields from the new contact, which leaves them unchanged when the
     * contact is null.
     */
    public void setCallUserInfo(ContactBean callUserInfo) {
        this.callUserInfo = callUserInfo;
        tranImParams();
    }

    /**
     * Does nothing unless isOfflineMessage is set. Video and audio calls are recorded as an answer
     * start at timeStart. Types 3 and 4 are recorded as a disconnection whose time is timeStart,
     * and any other type is left as it is.
     */
    public void tramOfflineParams() {
        if (isOfflineMessage) {
            if (callType == CommonConstants.CALL_VIDEO || callType == CommonConstants.CALL_AUDIO)
                setCallParams(ACTION_ANSWER_START, timeStart, channelId, callType);
            else if (callType == 3 || callType == 4)
                setCallParams(ACTION_DISCONNECTION, timeStart, channelId, callType);

        }
    }

    public void tranImParams() {
        tranImByContactBean(callUserInfo);
    }

    /**
     * A null contact leaves every flat field unchanged. getPinYinNameAnd is called once for each
     * slot, where index 0 gives the pinyin name and index 1 gives the shorthand.
     */
    private void tranImByContactBean(ContactBean contactBean) {
        if (contactBean == null)
            return;

        userId = contactBean.userId;
        telephone = contactBean.telephone;
        weight = contactBean.weight;
        relationNickname = contactBean.relationNickname;
        nickname = contactBean.nickname;
        avatar = contactBean.avatar;
        sex = contactBean.sex;
        invalid = contactBean.invalid;
        curUserId = contactBean.curUserId;
        namePinYin = ContactsUtils.getPinYinNameAnd(contactBean)[0];
        nameShorthand = ContactsUtils.getPinYinNameAnd(contactBean)[1];
    }

    public ContactBean getCallUserInfo() {
        // Rebuilds when the contact is null, has an empty telephone, or still carries userId -1.
        // The rebuilt bean replaces callUserInfo, so later calls return that same object while it
        // stays complete.
        if (callUserInfo == null || TextUtils.isEmpty(callUserInfo.telephone) || callUserInfo.userId == -1) {
            ContactBean contactBean = new ContactBean();
            contactBean.curUserId = curUserId;
            contactBean.userId = userId;
            contactBean.telephone = telephone;
            contactBean.weight = weight;
            contactBean.relationNickname = relationNickname;
            contactBean.nickname = nickname;
            contactBean.namePinYin = namePinYin;
            contactBean.nameShorthand = nameShorthand;
            contactBean.avatar = avatar;
            contactBean.sex = sex;
            contactBean.invalid = invalid;
            callUserInfo = contactBean;
        }

        return callUserInfo;
    }

    //-------------------------------
    //-------- rongCloud 使用 --------
    //-------------------------------

    @Override
    public byte[] encode() {
        // Sends only the channel, type, start time, a subset of the contact and the push text;
        // connection times, pinyin fields and notification_id are not sent. org.json drops a key
        // whose value is null, so a null channelId or timeStart is simply absent, and the receiver
        // then keeps its default. A JSONException is logged and whatever was added so far is still
        // encoded.
        JSONObject object = new JSONObject();
        try {
            object.put("channel_id", channelId);
            object.put("call_type", callType);
            object.put("call_time", timeStart);
            JSONObject userObject = new JSONObject();
            userObject.put("user_id", callUserInfo.userId);
            userObject.put("telephone", callUserInfo.telephone);
            userObject.put("relation_nickname", callUserInfo.relationNickname);
            userObject.put("weight", callUserInfo.weight);
            userObject.put("nickname", callUserInfo.nickname);
            userObject.put("avatar", callUserInfo.avatar);
            userObject.put("sex", callUserInfo.sex);
            userObject.put("invalid", callUserInfo.invalid);
            object.put("call_user_info", userObject);
            object.put("push_content", push_content);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Returns null only if UTF-8 encoding is unavailable.
            return object.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getCallType() {
        return this.callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public Long getTimeStart() {
        return this.timeStart;
    }

    public void setTimeStart(Long timeStart) {
        this.timeStart = timeStart;
    }

    public Long getTimeConnection() {
        return this.timeConnection;
    }

    public void setTimeConnection(Long timeConnection) {
        this.timeConnection = timeConnection;
    }

    public Long getTimeDisconnection() {
        return this.timeDisconnection;
    }

    public void setTimeDisconnection(Long timeDisconnection) {
        this.timeDisconnection = timeDisconnection;
    }

    public Long getCurUserId() {
        return this.curUserId;
    }

    public void setCurUserId(Long curUserId) {
        this.curUserId = curUserId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getRelationNickname() {
        return this.relationNickname;
    }

    public void setRelationNickname(String relationNickname) {
        this.relationNickname = relationNickname;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNamePinYin() {
        return this.namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getNameShorthand() {
        return this.nameShorthand;
    }

    public void setNameShorthand(String nameShorthand) {
        this.nameShorthand = nameShorthand;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getInvalid() {
        return this.invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public String getActionEndType() {
        return this.actionEndType;
    }

    public void setActionEndType(String actionEndType) {
        this.actionEndType = actionEndType;
    }

    public String getActionStartType() {
        return this.actionStartType;
    }

    public void setActionStartType(String actionStartType) {
        this.actionStartType = actionStartType;
    }

    /**
     * getShowTitle must return at least one character, since substring(0, 1) throws on an empty
     * string. A first character that is neither Chinese nor English is replaced by "#".
     */
    public String getFirstName() {
        String head = getShowTitle().substring(0, 1);

        if (!CharUtil.isChineseOrEnglish(head))
            head = "#";

        return head;
    }

    /**
     * Picks between the remark name and the nickname using ContactBean's rule.
     */
    public String getShowTitle() {
        return ContactBean.getShowTitle(relationNickname, nickname);
    }

    public String getShowRemark() {
        return ContactBean.getShowRemark(weight, nickname, telephone);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; isOfflineMessage and
     * notification_id are not carried, so they hold their defaults afterwards.
     */
    protected ImMessageBean(Parcel in) {
        this.actionStartType = in.readString();
        this.actionEndType = in.readString();
        this.channelId = in.readString();
        this.callType = in.readInt();
        this.timeStart = (Long) in.readValue(Long.class.getClassLoader());
        this.timeConnection = (Long) in.readValue(Long.class.getClassLoader());
        this.timeDisconnection = (Long) in.readValue(Long.class.getClassLoader());
        this.callUserInfo = in.readParcelable(ContactBean.class.getClassLoader());
        this.curUserId = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.telephone = in.readString();
        this.weight = in.readInt();
        this.relationNickname = in.readString();
        this.nickname = in.readString();
        this.namePinYin = in.readString();
        this.nameShorthand = in.readString();
        this.avatar = in.readString();
        this.sex = in.readInt();
        this.invalid = in.readInt();
        this.push_content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionStartType);
        dest.writeString(this.actionEndType);
        dest.writeString(this.channelId);
        dest.writeInt(this.callType);
        dest.writeValue(this.timeStart);
        dest.writeValue(this.timeConnection);
        dest.writeValue(this.timeDisconnection);
        dest.writeParcelable(this.callUserInfo, flags);
        dest.writeValue(this.curUserId);
        dest.writeValue(this.userId);
        dest.writeString(this.telephone);
        dest.writeInt(this.weight);
        dest.writeString(this.relationNickname);
        dest.writeString(this.nickname);
        dest.writeString(this.namePinYin);
        dest.writeString(this.nameShorthand);
        dest.writeString(this.avatar);
        dest.writeInt(this.sex);
        dest.writeInt(this.invalid);
        dest.writeString(this.push_content);
    }

}
