/*
 * Holds the path strings that name each screen destination, grouped by first segment into app,
 * contacts, video and camera. Code that registers or looks up a screen by one of these strings
 * must use the same value, so editing a constant changes which destination it matches.
 */
package vchat.common.constant;

public class ActivityPath {
    public final static String APP_LAUNCH = "/app/launch";
    public final static String HOME = "/app/home";
    public final static String MAIN_MAIN = "/app/main";
    public final static String START_NORMAL = "/app/start";
    public final static String START_VIDEO = "/app/start_video";
    /**
     * Personal-area screens nest under this prefix: fill, call_setting, setting, secret and
     * blacklist all extend /app/personal.
     */
    public final static String PERSONAL = "/app/personal";
    public final static String PERSONAL_FILL = "/app/personal/fill";

    public final static String LOGIN_MOBILE = "/app/login_mobile";
    public final static String LOGIN_CODE = "/app/login_code";

    public final static String PERSONAL_CALL_SETTING = "/app/personal/call_setting";
    public final static String PERSONAL_SETTING = "/app/personal/setting";
    public final static String PERSONAL_SECRET = "/app/personal/secret";
    public final static String PERSONAL_BLACKLIST = "/app/personal/blacklist";

    public final static String CONTACTS_SEARCH = "/contacts/search";
    public final static String FACE_VIDEO = "/video/face_video";
    public final static String CAMERA_CAMERA = "/camera/camera";
}
