/*
 * Wraps analytics calls. Identity and page events go to InnoCommon, and custom events go to
 * InnoCommon with an "action" entry of click, submit or back added to the data map. The pa helpers
 * first send the event to Umeng's MobclickAgent, using the application context from AppManager,
 * and catch any exception there so that the InnoCommon report still goes out.
 */
package vchat.common.report;

import android.app.Activity;

import com.sylelix.innocommon.pb.InnoCommon;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import vchat.core.application.AppManager;

/**
 * 统计工具类
 */
public class ReportUtily {
    /*****
     * 用户登录的userId(一般是guid)
     * setUserId
     * @param userId
     */
    public static void setUserId(String userId) {
        InnoCommon.setUserId(userId);
    }

    /*******
     * 用户登陆（type 为 0 时登出）
     * setLogin 登陆的userId
     * @param type
     * @param userId
     */
    public static void setLogin(int type, String userId) {
        // Any type other than 0 logs in, and userId is ignored on logout.
        if (type == 0) {
            InnoCommon.logout();
        } else {
            InnoCommon.login(userId);
        }
    }

    /*****
     * 用户注册
     * setRegister 注册的uerId
     * @param userId
     */
    public static void setRegister(String userId) {
        InnoCommon.register(userId);
    }

    /*****
     * 页面埋点事件
     * trackPage 页面埋点事件
     * @param activity
     * @param view_key activity页面 首先主页上的tag
     */
    public static void trackPage(Activity activity, String view_key) {
        InnoCommon.trackPage(activity, view_key);
    }

    /******
     * 用户点击行为（所有view都可以上报）
     * @param category
     */
    public static void setClick(String category) {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "click");
        InnoCommon.customEvent(category, data);
    }

    public static void setClick(String category, HashMap<String, String> data) {
        if (data == null) {
            data = new HashMap<>();
        }
        // This writes into the caller's map and overwrites any existing action, so a map holding
        // action=open is reported as click and stays changed afterwards.
        data.put("action", "click");
        InnoCommon.customEvent(category, data);
    }

    /******
     * 用户点击提交（所有提交view都可以上报）
     * @param category
     */
    public static void setSubmit(String category) {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "submit");
        InnoCommon.customEvent(category, data);
    }

    public static void setSubmit(String category, HashMap<String, String> data) {
        if (data == null) {
            data = new HashMap<>();
        }
        // Same overwrite of the caller's map as setClick, with the value submit.
        data.put("action", "submit");
        InnoCommon.customEvent(category, data);
    }

    /*******
     * 用户点击返回（所有返回view均可上报）
     * back 用户的返回事件埋点
     * @param category
     */
    public static void setBack(String category) {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "back");
        InnoCommon.customEvent(category, data);
    }

    public static void setBack(String category, HashMap<String, String> data) {
        if (data == null) {
            data = new HashMap<>();
        }
        // Same overwrite of the caller's map, with the value back.
        data.put("action", "back");
        InnoCommon.customEvent(category, data);
    }

    /***
     * 页面提交（友盟统计的 Pa统计）
     * pa 页面的名字
     * @param category  事件名
     * @param args      上报到友盟的事件 id，同时作为 pa 的值
     */
    public static void setCustomerPa (String category, String args) {
        HashMap<String, String> data = new HashMap<>();
        // args is both the Umeng event id and the pa value: setCustomerPa("c", "home") sends Umeng
        // event "home" with {pa=home}, then InnoCommon event "c" with the same map.
        data.put(ReportConstants.REPORT_PA, args);
        try {
            MobclickAgent.onEvent(AppManager.getAppManager().getApplicationContext(), args, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InnoCommon.customEvent(category, data);
    }


    public static void setCustomer(String category, HashMap<String, String> data) {
        // The event id stays "" when data is null. When data has no pa key, get returns null and
        // that null becomes the event id.
        String args = "";
        if (data != null) {
            args = data.get(ReportConstants.REPORT_PA);
        }
        // A failure in the Umeng call is printed and swallowed so that the InnoCommon call below
        // still runs.
        try {
            MobclickAgent.onEvent(AppManager.getAppManager().getApplicationContext(), args, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // data is passed on as given, possibly null, and no action entry is added.
        InnoCommon.customEvent(category, data);
    }

}
