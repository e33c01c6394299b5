/*
 * Gson-parsed reply that describes a call. It holds the callee's id, name and full profile, the
 * channel id, the int flags is_send, call_to_pre_video and black, and an embedded push message.
 * Most field names match their JSON keys directly; only callToUserInfo is renamed, through
 * @SerializedName.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import vchat.common.entity.TuiMessageBean;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.im.ImMessageBean;
import vchat.core.network.retrofit.basemodel.BaseResponse;

@Keep
public class CallBean extends BaseResponse {

    /**
     * 接受推送信息的类型
     */
    public String message_type;
    public String push_content;
    public ImMessageBean message_object;

    /**
     * 被呼叫人id
     */
    public double call_to_id;
    /**
     * 被呼叫的人昵称
     */
    public String call_to_name;

    /**
     * 频道id
     */
    public String channel_id;

    public int is_send;

    public int call_to_pre_video;

    @SerializedName("call_to_user_info")
    public ContactBean callToUserInfo;

    public String active;
    public String target_id;

    public int black;

    public TuiMessageBean push_data;

}
