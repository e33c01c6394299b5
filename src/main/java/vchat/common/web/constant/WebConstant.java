/*
 * Holds string keys, each equal to its field name, for passing a web page's URL, title,
 * orientation, cookies and user agent.
 */
package vchat.common.web.constant;

public class WebConstant {
    public static String key_url = "key_url";
    public static String key_defaultwebtitle = "key_defaultwebtitle";
    public static String key_screenorientation = "key_screenorientation";
    public static String key_cookie = "key_cookie";
    public static String key_useragent = "key_useragent";
    public static String key_bundle = "key_bundle";
}
