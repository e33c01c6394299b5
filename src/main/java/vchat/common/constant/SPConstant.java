package vchat.common.constant;

/**
 * des: SharePerfence Key 常量
 */
public class SPConstant {

    /**保存是否是第一次打开app的key*/
    public final static String IS_APP_FIRST_LAUNCH = "app_first_launch";
    /**保存是否是第一次打开新版本的app的key*/
    public final static String IS_APP_NEW_VERSION_FIRST_LAUNCH = "app_new_version_first_launch";
    /**启动获取的配置字段都在这里存着*/
    public final static String CONFIG_INFO = "sp_config_info";
    /**登录用户信息都在这里存着*/
    public final static String LOGIN_USER_INFO = "sp_login_user";
    /**更新相关都在这里存着*/
    public final static String UPDATE_INFO = "sp_update_info";

}
