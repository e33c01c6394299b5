/*
 * Static front end of the tracking library, holding the context, options, device info and shared
 * maps. startInno runs once. It checks the cid, passes app_key to HttpConnection and normalizes
 * the options, then registers the network receiver and activity lifecycle listener. Finally it
 * builds the DeviceInfo that is also placed in AppInfomation. The event methods build maps keyed
 * by Constant keys and hand them to EventUtil.setAction. setParam instead flattens its map into a
 * delimited string for DBApi. setResume and setPause share pageMap so a page's hide event can
 * carry how long it was shown.
 */
package com.sylelix.innocommon.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.sylelix.innocommon.bean.DeviceInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.model.DBApi;
import com.sylelix.innocommon.pb.ActivityLifeCallbackListener;
import com.sylelix.innocommon.pb.Option;
import com.sylelix.innocommon.utils.ActivityLifeListener;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.EventUtil;
import com.sylelix.innocommon.utils.NetworkConnectChangedReceiver;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.sylelix.innocommon.utils.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InnoMainImpl {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static ActivityLifeListener activityLifeListener;
    private static Option option;
    /**
     * Page name to the millisecond time it was last shown; filled by setResume and consumed by
     * setPause.
     */
    private static Map<String, Long> pageMap;
    /**
     * Extra parameters from setValueMap, attached to the device info each time getInfo is called.
     */
    private static Map<String, Object> ValueMap;
    private static DeviceInfo deviceInfo;


    /**
     * Set before the setup steps run, so even if one of them throws, later calls return at the
     * guard in startInno.
     */
    public static boolean isStart = false;


    /**
     * 注入context
     *
     * @param c Context
     */
     public static void init(Context c) {
        // Only stores the context; startInno keeps this one rather than its own argument when both
        // are given.
        context = c;
    }


    /**
     * 启动数据埋点服务
     *
     * @param c         Context
     * @param cid       cid 不能为空
     * @param mOption   配置文件
     * @param app_key   签名用的app_key
     */
    public static void startInno(Context c, String cid, Option mOption, String app_key) {
        // A null context or a second call returns silently without changing anything.
        if (c == null || isStart) return;
        // A null or empty cid only logs a message and leaves isStart false, so startInno can be
        // called again.
        if (cid == null || cid.equals("")) {
            Tools.logLonge("**********************************");
            Tools.logLonge("请填写cid");
            return;
        }
        try {
            isStart = true;
            HttpConnection.app_key = app_key;
            if (context == null) {
                context = c;
            }
            if (mOption == null) {
                mOption = new Option();
            }
            //数据上报时间间隔
            if (mOption.getInterval() < 3) {
                mOption.setInterval(3);
            }
            option = mOption;
            Tools.DEBUG = mOption.isDebug();
            ServiceAddress.setAddress(option.getAddress());
            ServiceAddress.setEnvironment(option.isDebug());

            //网络状态监听
            NetworkConnectChangedReceiver.regist(context);
            //生命周期注册监听
            activityLifeListener = new ActivityLifeListener();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifeListener);
            deviceInfo = new DeviceInfo(context);
            //写入渠道信息
            if (mOption != null) {
                // mOption was replaced with a default when null, so the channel is always written,
                // turned into a string with + "".
                deviceInfo._ch = mOption.getChannel() + "";
            }
            deviceInfo.setCid(cid);
            AppInfomation.deviceInfo = deviceInfo;
        } catch (Exception e) {
            Tools.e(e);
        } catch (Throwable t) {
            Tools.e(t);
        }
    }

    //生命周期回调
    public static void setActivityLifeCallbackListener(ActivityLifeCallbackListener callbackListener) {
        try {
            if (activityLifeListener != null) {
                activityLifeListener.setActivityLifeCallbackListener(callbackListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取info 参数
    public static DeviceInfo getInfo() {
        // Returns null until startInno has built the device info; the value map is created on
        // demand so setCp never gets null.
        if (ValueMap == null) {
            ValueMap = new HashMap<>();
        }
        if (deviceInfo != null) {
            deviceInfo.setCp(ValueMap);
        }
        return deviceInfo;
    }

    //获取探针数据
    public static String getDeviceAc() {
        // Gives "<sv>-android-<encrypted device value>"; there is no null check, so calling this
        // before startInno throws.
        StringBuffer value = new StringBuffer();
        value.append(deviceInfo.getSv());
        value.append("-");
        value.append("android");
        value.append("-");
        value.append(Tools.encrypt(deviceInfo.getValue()));
        return value.toString();
    }

    public static Context getContext() {
        return context;
    }

    public static Option getOption() {
        return option;
    }

    public static void setOption(Option option) {
        InnoMainImpl.option = option;
    }

    public static void setValueMap(String key, Object val) {
        if (ValueMap == null) {
            ValueMap = new HashMap<>();
        }
        ValueMap.put(key, val);
    }

    public static Map<String, Object> getValueMap() {
        if (ValueMap == null) {
            ValueMap = new HashMap<>();
        }
        return ValueMap;
    }

    //获取token
    public static String getTk() {
        // Always returns null.
        return null;
    }


    /**
     * 上报基础信息
     *
     * @param vmap 参数
     */

    public static void setParam(Map<String, String> vmap) {
        // Null or empty maps are ignored. Otherwise the caller's map gets a "_ts" entry added, so
        // it must be mutable.
        if (vmap == null || vmap.size() == 0) return;
        try {
            long st = System.currentTimeMillis();
            vmap.put("_ts", st + "");
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<String> keyit = vmap.keySet().iterator();
            int idx = 0;
            while (keyit.hasNext()) {
                String key = keyit.next();
                if (idx != 0) {
                    // Pairs are split by the U+001E record separator and each key from its value
                    // by U+001F, e.g. {a=1} becomes "a", U+001F, "1", then U+001E, "_ts", U+001F
                    // and the time; pair order follows the map's iteration order.
                    stringBuilder.append("\u001e");
                }
                stringBuilder.append(key);
                stringBuilder.append("\u001f");
                stringBuilder.append(vmap.get(key));
                idx++;
            }

            DBApi.setParam(stringBuilder.toString());
        } catch (Throwable t) {
            Tools.e(t);
        }
    }


    /**
     * 页面显示
     *
     * @param page String
     */
    public static void setResume(String page) {
        try {
            if (pageMap == null) {
                pageMap = new HashMap<>();
            }
            // Showing the same page again overwrites its start time, so the duration counts from
            // the latest show.
            pageMap.put(page, System.currentTimeMillis());
            Map<String, String> map = new HashMap<>();
            map.put(Constant.ConstantKey.TYPE, Constant.ConstantValue.PAGE_SHOW);
            map.put(Constant.ConstantKey.TS, System.currentTimeMillis() + "");
            map.put(Constant.ConstantKey.PAGE, page);
            EventUtil.setAction(context, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 页面消失
     *
     * @param page String
     */
    public static void setPause(String page) {
        try {
            if (pageMap == null) {
                pageMap = new HashMap<>();
            }
            // A hide with no matching show sends nothing.
            if (pageMap.get(page) == null) return;
            long st = pageMap.get(page);
            pageMap.remove(page);
            // Whole seconds, truncated, e.g. 2500 ms shown gives 2.
            long t = (System.currentTimeMillis() - st) / 1000;
            Map<String, String> map = new HashMap<>();
            map.put(Constant.ConstantKey.TYPE, Constant.ConstantValue.PAGE_HIDE);
            map.put(Constant.ConstantKey.TS, System.currentTimeMillis() + "");
            map.put(Constant.ConstantKey.PAGE, page);
            map.put(Constant.ConstantKey.DURATION, t + "");
            EventUtil.setAction(context, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //设置用户id
    public static void setUserID(String id) {
        try {
            // Before startInno the device info is null, and the resulting exception is caught and
            // only printed.
            AppInfomation.deviceInfo._member_id = id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 事件上报
     *
     * @param type 事件类型
     * @param map  事件数据
     */
    public static void setAction(String type, Map<String, String> map) {
        try {
            Map<String, String> vmap = new HashMap<>();
            vmap.put(Constant.ConstantKey.TYPE, type);
            vmap.put(Constant.ConstantKey.TS, System.currentTimeMillis() + "");
            // vmap already holds two entries here, so a non-null map is always merged, and its own
            // TYPE or TS keys overwrite the ones set above.
            if (map != null && vmap.size() > 1) {
                vmap.putAll(map);
            }
            EventUtil.setAction(context, vmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义上报
     *
     * @param category 类型
     * @param map      数据
     */
    public static void setcustom(String category, Map<String, String> map) {
        try {
            Map<String, String> vmap = new HashMap<>();
            vmap.put(Constant.ConstantKey.TYPE, Constant.ConstantValue.CUSTOM);
            vmap.put(Constant.ConstantKey.TS, System.currentTimeMillis() + "");
            vmap.put(Constant.ConstantKey.CATEGORY, category);
            // A null or empty map still sends the event with just type, time and category.
            if (map != null && map.size() > 0) {
                // 自定义数据不允许使用保留的"@_"前缀键
                boolean noReservedKey = true;
                for (String key : map.keySet()) {
                    if (key.startsWith("@_")) {
                        noReservedKey = false;
                    }
                }
                // A single key starting with "@_" drops the whole event, with nothing sent and no
                // error reported.
                if (noReservedKey) {
                    vmap.putAll(map);
                    EventUtil.setAction(context, vmap);
                }
            } else {
                EventUtil.setAction(context, vmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
