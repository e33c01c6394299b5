/*
 * User record that Gson builds from the register and login replies. It holds the id, the token and
 * profile fields, the phone number, ry_token, an h5_url object with an invite link, and the
 * first_login, tk and pre_video values. Callers wanting display text should use getNickname, which
 * swaps in the configured default when the server sends no nickname.
 */
package vchat.common.entity.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import vchat.common.manager.ConfigManager;
import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * des:  用户数据请求注册登录获取的bean
 */
@Keep
public class UserInfo extends BaseResponse {

    /**  用户id */
    @SerializedName("user_id")
    public long userId;
    /** token */
    @SerializedName("token")
    public String token;
    /**  用户昵称 */
    @SerializedName("nickname")
    public String nickname;
    /**  设备号 */
    @SerializedName("device_code")
    public String deviceCode;
    /**  用户头像 */
    @SerializedName("avatar")
    public String avatar;
    /**  性别 */
    @SerializedName("sex")
    public int sex;
    /***
     * 是否提示手机号过审
     */
    @SerializedName("authorize_phone")
    public int authorizePhone;
    /**  电话号码 */
    @SerializedName("telephone")
    public String telephone;
    /**  融云token */
    @SerializedName("ry_token")
    public String ryToken;
    /** H5 链接 */
    @SerializedName("h5_url")
    public H5 h5;
    /**
     * Holder for the h5_url object; invite is its only field.
     */
    public class H5{
        public String invite;
    }
    @SerializedName("first_login")
    public int firstLogin;
    @SerializedName("tk")
    public String tk;

    /**开通视频通话*/
    @SerializedName("pre_video")
    public int preVideo = 1;

    /**
     * Returns the server nickname, or ConfigManager's default nickname when the nickname is null
     * or empty. This reads getConfigs().commonConfig without a null check, so configs must be
     * loaded before it is called.
     */
    public String getNickname() {
        if (TextUtils.isEmpty(nickname)) {
            return ConfigManager.getInstance().getConfigs().commonConfig.defaultNickname;
        }
        return nickname;
    }
}
