package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * The app's configuration from appStart, kept by ConfigManager.
 */
@Keep
public class ConfigInfo extends BaseResponse {

    public LoginConfig login;

    /** Never null: the nickname readers use it before the first appStart answer. */
    @SerializedName("common_config")
    public CommonConfig commonConfig = new CommonConfig();

    public List<Country> countries;

    public H5 h5;

    @SerializedName("video_config")
    public VideoConfig videoConfig;

    /** Kept on this device only: the user who chose to ignore the Wi-Fi warning. */
    public String ignoreWifiStateUser;

    @Keep
    public static class LoginConfig {
        /** Whether the profile fill screen is shown after sign-in. */
        @SerializedName("is_show")
        public boolean isShow;
        /** Whether profile fill may be skipped. */
        @SerializedName("is_skip")
        public boolean isSkip;
        /** Kept on this device only: the telephone of the user who skipped profile fill. */
        public String skipedUser;
    }

    @Keep
    public static class CommonConfig {
        @SerializedName("default_nickname")
        public String defaultNickname;
        @SerializedName("max_call_history")
        public int maxCallHistory;
    }

    @Keep
    public static class Country {
        public String name;
        /** The dialling code, without "+". */
        public String value;
        /** The pattern that a phone number of the country matches. */
        public String regex;
    }

    @Keep
    public static class H5 {
        public String protocol;
        public String policy;
        public String faq;
    }

    @Keep
    public static class VideoConfig {
        public int width;
        public int height;
        @SerializedName("frame_rate_fps")
        public int frameRateFps;
        public int bitrate;
        @SerializedName("orientation_mode")
        public int orientationMode;
        @SerializedName("channel_profile")
        public int channelProfile;
        @SerializedName("client_role")
        public int clientRole;
        @SerializedName("audio_profile")
        public int audioProfile;
        @SerializedName("audio_scenario")
        public int audioScenario;
    }
}
