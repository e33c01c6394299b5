/*
 * Shared constants for the event pipeline: event type values, the reserved "@_"-prefixed keys used
 * in event maps, and a few process-wide settings. InnoMainImpl builds event maps with TYPE, TS,
 * PAGE, DURATION and CATEGORY as keys and PAGE_SHOW, PAGE_HIDE and CUSTOM as type values. Its
 * custom-event path drops any map that has a key starting with "@_", which keeps caller data from
 * overwriting these keys.
 */
package com.sylelix.innocommon.constant;

import java.util.HashMap;

public class Constant {
    /**
     * 通用事件类型
     */
    public static class ConstantValue {
        /**
         * 登录
         */
        public static final String LOGIN = "login";
        /**
         * 注册
         */
        public static final String SIGN_UP = "sign_up";
        /**
         * 注销
         */
        public static final String LOGOUT = "logout";
        /**
         * app启动
         */
        public static final String APP_RESUME = "app_resume";

        /**
         * app退出
         */
        public static final String APP_STOP = "app_stop";

        /**
         * app启动(冷起动)
         */
        public static final String APP_START = "app_start";
        /**
         * app退出(后台杀死)
         */
        public static final String APP_EXIT = "app_exit";

        /**
         * 页面显示
         */
        public static final String PAGE_SHOW = "page_show";
        /**
         * 页面消失
         */
        public static final String PAGE_HIDE = "page_hide";

        /**
         * 自定义事件
         */
        public static final String CUSTOM = "custom";

    }

    /**
     * 通用默认键值
     */
    public static class ConstantKey {
        /**
         * 用户类型
         */
        public static final String UID = "@_uid";
        /**
         * 用户登录id
         */
        public static final String USER_ID = "@_user_id";
        /**
         * openId
         */
        public static final String AC_OPENID = "@_ac_openid";
        /**
         * 设备生成的uuid
         */
        public static final String DEVICE_UUID = "@_device_uuid";
        /**
         * IMEI号
         */
        public static final String IMEI = "@_imei";
        /**
         * androidid
         */
        public static final String ANDROID_ID = "@_android_id";
        /**
         * 自定义事件类别
         */
        public static final String CATEGORY = "@_category";
        /**
         * 事件渠道
         */
        public static final String CHANNEL = "@_channel";

        /**
         * 通用sdk_version
         */
        public static final String SDK_VERSION = "@_sdk_version";

        /**
         * 通用app_version
         */
        public static final String APP_VERSION = "@_app_version";

        /**
         * 通用type
         */
        public static final String TYPE = "@_type";
        /**
         * 通用事件时间
         */
        public static final String TS = "@_ts";
        /**
         * 页面
         */
        public static final String PAGE = "@_page";
        /**
         * 时长
         */
        public static final String DURATION = "@_duration";
    }

    /**
     * Not final, so any code in the process can switch it at runtime.
     */
    public static boolean showDebug = false;//控制日志开关
    /**
     * One static, mutable map shared by the whole process; HashMap has no locking, so writers on
     * different threads must synchronize themselves.
     */
    public static HashMap<String, String> ALL_VIEW = new HashMap<>();
    public static final int UPD_TIMEOUT = 500;
    /**
     * 137 is the well-known NetBIOS name service port.
     */
    public static final int NETBIOS_PORT = 137;
    public static final int COUNT = 255;
}
