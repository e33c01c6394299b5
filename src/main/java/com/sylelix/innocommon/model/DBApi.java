/*
 * Persists small pieces of collected state as string values in shared preferences through Tools,
 * with every key prefixed by "common". Most kinds of data come as a save/find/delete trio.
 * Comma-joined logs (touch, battery, run time, activity life) are built by reading the stored
 * string, appending, and writing the whole value back. Counter maps (Ec, Et) and the action list
 * are stored as JSON and rebuilt the same way. All of it relies on InnoMainImpl.getContext() being
 * available, and most methods catch and log their own failures instead of throwing.
 */
package com.sylelix.innocommon.model;

import android.content.Context;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.CommonJSONParser;
import com.sylelix.innocommon.utils.FileUtils;
import com.sylelix.innocommon.utils.JsonUtil;
import com.sylelix.innocommon.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBApi {
    private static final String keyName = "common";
    /**
     * Upper size bound in characters; the appending logs use maxLenth / 30, which is 307200 / 30 =
     * 10240 characters.
     */
    private static final int maxLenth = 1024 * 300;

    /**
     * Adds one touch entry to a comma-joined log. The cap is checked against the stored string
     * before appending, so the log can exceed 10240 characters by one entry, after which further
     * calls are dropped silently.
     */
    public static void saveTouchEvent(String value) {
        try {
            String v = findAllDBTouch();
            // An empty or missing log takes the value alone, so the string never starts with a
            // comma.
            if (v == null || v.equals(""))
                v = value;
            else {
                if (v.length() > maxLenth / 30)
                    return;
                v += "," + value;
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoTouch", v);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static String findAllDBTouch() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoTouch");
        } catch (Exception e) {
            Tools.e(e);
            return "";
        }

    }

    /**
     * Writing null through Tools clears the touch log; the next save starts a fresh list.
     */
    public static void deleteAllDBTouch() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoTouch", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Replaces the stored value rather than appending. Values over 10240 characters are ignored,
     * and a null value throws inside the try and is only logged.
     */
    public static void saveMacs(String value) {
        try {
            if (value.length() > maxLenth / 30)
                return;
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoMacs", value);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Returns "" only when the read throws; a missing key yields whatever Tools returns for it.
     */
    public static String findMacs() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoMacs");
        } catch (Exception e) {
            Tools.e(e);
        }
        return "";
    }

    public static void deleteMacs() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoMacs", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }


    /**
     * Battery readings follow the same append-and-cap scheme as touch entries.
     */
    public static void saveBattery(String value) {
        try {
            String v = findBattery();
            if (v == null || v.equals(""))
                v = value;
            else {
                if (v.length() > maxLenth / 30)
                    return;
                v += "," + value;
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoBattery", v);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static String findBattery() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoBattery");
        } catch (Exception e) {
            Tools.e(e);
            return "";
        }


    }

    public static void deleteBattery() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innoBattery", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Stored as decimal text because the preference helper stores strings; read back with
     * Long.parseLong.
     */
    public static void saveAppStarttime(long i) {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "InnoStartTime", i + "");
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Defaults to "0" when unset, so a missing or unparsable start time both come back as 0.
     */
    public static long findAppStarttime() {
        try {
            return Long.parseLong(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "InnoStartTime", "0"));
        } catch (Exception e) {
            Tools.e(e);
            return 0;
        }

    }

    public static void saveAppEndtime(long i) {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "InnoEndTime", i + "");
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static long findAppEndtime() {
        try {
            return Long.parseLong(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "InnoEndTime", "0"));
        } catch (Exception e) {
            Tools.e(e);
            return 0;
        }

    }

    public static void deleteAppEndtime() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "InnoEndTime", null);
        } catch (Throwable e) {
            Tools.e(e);
        }
    }

    /**
     * A run time of zero is never recorded; other values are appended to a comma-joined list
     * capped like the touch log, for example "1200" then "1200,800".
     */
    public static void saveAppRunTime(long time) {
        if (time == 0)
            return;
        try {
            String v = findAppRunTime();
            if (v == null || v.equals("")) {
                v = time + "";
            } else {
                if (v.length() > maxLenth / 30)
                    return;
                v += "," + time;
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "appRunTime", v);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static String findAppRunTime() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "appRunTime");
        } catch (Exception e) {
            Tools.e(e);
        }
        return "";
    }

    public static void deleteAppRunTime() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "appRunTime", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Accumulates rather than replaces, for example a stored 500 plus time 200 stores "700". A
     * read failure in findAppTime gives 0, so the sum restarts from time.
     */
    public static void saveAppTime(long time) {
        try {
            long oldTime = findAppTime();
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "myAppTime", (oldTime + time) + "");
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static long findAppTime() {
        try {
            return Long.parseLong(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "myAppTime", "0"));
        } catch (Exception e) {
            Tools.e(e);
        }
        return 0;
    }

    public static void deleteAppTime() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "myAppTime", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }


    /**
     * Appends a preformatted entry with no length cap, unlike the (name, state) overload, which
     * wipes the log past 1024 characters.
     */
    public static void saveActivityLife(String value) {
        try {
            String v = findActivityLife();
            if (v == null || v.equals(""))
                v = value;
            else {
                v += "," + value;
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "ActivityLife", v);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    // last recorded name + state, used to skip repeated entries
    private static String lastActivityLife = "";

    /**
     * Records a lifecycle entry as "{name,state,millis}", skipping names over 100 characters and
     * immediate repeats of the same name and state. The Throwable catch means errors as well as
     * exceptions are logged and swallowed.
     */
    public static void saveActivityLife(String name, int state) {
        try {
            if (name != null) {
                if (name.length() > 100)
                    return;
            }
            // A null name concatenates as "null", so null names are deduplicated like any other
            // string.
            if (lastActivityLife.equals(name + state))
                return;
            lastActivityLife = name + state;
            String v = findActivityLife();
            if (v != null) {
                // When the stored log exceeds 1024 characters it is deleted and this entry starts
                // a new log, so older entries are lost instead of being trimmed.
                if (v.length() > 1024) {
                    deleteActivityLife();
                    v = null;
                }
            }
            StringBuilder value = new StringBuilder();
            value.append("{");
            value.append(name);
            value.append(",");
            value.append(state);
            value.append(",");
            // The timestamp is the wall-clock time of this call, so the entry reflects when it was
            // recorded.
            value.append(System.currentTimeMillis());
            value.append("}");
            if (v == null || v.equals(""))
                v = value.toString();
            else {
                v += "," + value.toString();
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "ActivityLife", v);
        } catch (Exception e) {
            Tools.e(e);
        } catch (Throwable e) {
            Tools.e(e);
        }
    }


    public static String findActivityLife() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "ActivityLife");
        } catch (Exception e) {
            Tools.e(e);
        } catch (Throwable e) {
            Tools.e(e);
        }
        return "";

    }

    public static void deleteActivityLife() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "ActivityLife", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }


    /**
     * Returns the current report count and stores the next one. With nothing stored, the first
     * call returns "1" and writes "2", and the next returns "2" and writes "3". An unparsable
     * stored value falls back to 1.
     */
    public static String getReportCount(Context context) {
        long count = 1;
        try {
            // The same counter is read from and written to three file names through FileUtils; how
            // it reconciles them is defined there.
            String[] fs = {keyName + "axacountc", keyName + "aacoutc", keyName + "wcoutc"};
            String countS = FileUtils.readFiles(context, fs);
            if (countS != null && !countS.equals("")) {
                try {
                    count = Long.parseLong(countS);
                } catch (Exception e) {
                    Tools.e(e);
                }
            }
            FileUtils.writeFiles(context, fs, (1 + count) + "");
        } catch (Exception e) {
            Tools.e(e);
        }
        return count + "";
    }

    /**
     * Default list returned by getBlackApps until setBlackApps stores a replacement.
     */
    private static final String blackApps = "cn.shadowsocks.ow,cn.wq.myandroidtoolsxposed,com.applisto.appcloner,com.bocharov.xposed.fsbi,com.chuangdian.ipjl2,com.cyjh.mobileanjian,com.deruhai.guangzi.noroot2,com.dingweizshou,com.doubee.ig,com.dracrays.fakeloc,com.dracrays.fakelocc,com.example.myxposed,com.fkzhang.qqxposed,com.gmail.heagoo.apkeditor.pro,com.godinsec.godinsec_private_space,com.guopao.luckymoney,com.huihui.multopen,com.huluxia.gametools,com.jbelf.imei,com.jhjjjhjmjgjljkjljgjmjm.supersu,com.leaves.mulopen,com.mcmonjmb.yggb,com.mmnjjhjojljgjojljnjojh.qutoutiao,com.mobileuncle.toolhero,com.nomnmnjhjjjhjh.qutoutiao.denglu.ziyong,com.nomnmnjhjjjhjh.qutoutiao.yaoqingziyong.com,com.nomnmnjhjjjhjh.qutoutiao.zhuce.ziyong,com.phoneinfo.changerpro,com.ruokuai.rktech,com.saurik.substrate,com.scriptelf,com.sigma_rt.totalcontrol,com.smartzone.checkpass,com.soft.apk008,com.soft.apk008Tool,com.soft.apk008v,com.soft.controllers,com.sollyu.xposed.hook.model,com.sollyu.xposed.hook.model.dev,com.stardust.scriptdroid,com.tandy.android.mockwxlocation,com.topjohnwu.magisk,com.touchsprite.android,com.txy.anywhere,com.txy.anywhere.clone,com.virtualdroid.gps,com.virtualdroid.kit,com.virtualdroid.loc,com.virtualdroid.txl,com.virtualdroid.wxg,com.virtualdroid.wzs,com.wifi99.android.locationcheater,com.xxAssistant,com.zhima.bianjibao,de.robv.android.xposed.installer,in.zhaoj.shadowsocksr,net.anylocation,net.anylocation.ultra,pro.burgerz.wsm.manager,top.a1024bytes.mockloc.ca.pro,xiake.xserv";

    public static void setBlackApps(String apps) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechBlackApps", apps);
    }

    /**
     * Falls back to the built-in list only when the key is unset; a stored empty string is
     * returned as is.
     */
    public static String getBlackApps() {
        return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechBlackApps",
                blackApps);
    }

    public static void setBlackVersion(String version) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechBlackVersion", version);
    }

    /**
     * "-1" marks that no version has been stored yet.
     */
    public static String getBlackVersion() {
        return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechBlackVersion",
                "-1");
    }

    public static void setBlackUp(String ups) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechBlackUp", ups);
    }

    /**
     * Turns the stored comma list into a set-like map with every value true. With nothing stored,
     * "".split(",") yields one empty string, so the map holds a single "" key.
     */
    public static Map<String, Boolean> getBlackUp() {
        Map<String, Boolean> map = new HashMap<>();
        String[] bus = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechBlackUp",
                "").split(",");
        for (String bu : bus) {
            map.put(bu, true);
        }
        return map;
    }

    public static void setBlackUpVersion(String version) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechBlackUpVersion", version);
    }

    public static String getBlackUpVersion() {
        return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechBlackUpVersion",
                "-1");
    }


    /**
     * Reads the whole stored list, appends one map and rewrites the full JSON array, so the cost
     * grows with the stored list.
     */
    public static void setAction(Map<String, String> map) {
        List<Map<String, String>> list = getAction();
        if (list == null)
            list = new ArrayList<Map<String, String>>();
        list.add(map);
        String json = JsonUtil.obj2json(list);
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechAction", json);
    }

    /**
     * Same read-append-rewrite as the single-map overload, but appends every element of the given
     * list in order.
     */
    public static void setAction(List<Map<String, String>> list) {
        List<Map<String, String>> oldlist = getAction();
        if (oldlist == null)
            oldlist = new ArrayList<Map<String, String>>();
        oldlist.addAll(list);
        String json = JsonUtil.obj2json(oldlist);
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechAction", json);
    }

    /**
     * The stored value is a bare JSON array, so it is wrapped as {"detailList": ...} to parse
     * through CommonJSONParser and unwrapped again. The casts are unchecked, and a malformed value
     * is not caught here.
     */
    public static List<Map<String, String>> getAction() {
        String json = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechAction", null);
        if (json == null || json.length() == 0)
            return new ArrayList<Map<String, String>>();
        Map<String, Object> resMap = (Map<String, Object>) CommonJSONParser.parse("{\"detailList\":" + json + "}");
        return (List<Map<String, String>>) resMap.get("detailList");
    }


    public static void deleteAction() {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechAction", null);
    }

    public static void setParam(String param) {
        try {
            if (param == null || param.equals(""))
                return;
            String ep = getParam();
            if (ep == null || ep.equals(""))
                ep = param;
            else
                // entries are separated by the group separator character
                ep += "\u001d" + param;
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechParam", ep);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Defaults to "" when unset and returns null only when the read throws; setParam treats both
     * as empty.
     */
    public static String getParam() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechParam", "");
        } catch (Exception e) {
            Tools.e(e);
        }
        return null;
    }

    /**
     * Clears by storing "" rather than null, which getParam returns unchanged.
     */
    public static void deleteParam() {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechParam", "");
    }

    /**
     * Increments a per-key counter in the stored JSON map, for example {"a":2} becomes {"a":3} and
     * a new key starts at 1. A stored value that does not parse as int throws, and nothing is
     * written.
     */
    public static void setEc(String key) {
        try {
            Map<String, Object> dbMap = getEcMap();
            if (dbMap.get(key) != null) {
                int v1 = Integer.parseInt(dbMap.get(key).toString());
                dbMap.put(key, (v1 + 1));
            } else {
                dbMap.put(key, 1);
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEc", CommonJSONParser.MapToJson(dbMap));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Merges counts: existing keys are summed, for example 2 + 5 stores 7, and new keys take the
     * given value unchanged. Any non-integer value aborts the whole merge before the write.
     */
    public static void setEc(Map<String, Object> map) {
        try {
            Map<String, Object> dbMap = getEcMap();
            for (String key : map.keySet()) {
                if (dbMap.get(key) != null) {
                    int v1 = Integer.parseInt(dbMap.get(key).toString());
                    int v2 = Integer.parseInt(map.get(key).toString());
                    dbMap.put(key, (v1 + v2));
                } else {
                    dbMap.put(key, map.get(key));
                }
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEc", CommonJSONParser.MapToJson(dbMap));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Always returns a mutable map, empty when nothing is stored, parsing yields null, or reading
     * throws, so callers can put into it directly.
     */
    public static Map<String, Object> getEcMap() {
        try {
            String j = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEc", "");
            Map<String, Object> map = (Map<String, Object>) CommonJSONParser.parse(j);
            if (map == null)
                map = new HashMap<>();
            return map;
        } catch (Exception e) {
            Tools.e(e);
        }
        return new HashMap<>();
    }

    /**
     * Formats the counters as "key,value" pairs joined by "&", for example "a,3&b,1", in the map's
     * key iteration order. An empty map gives "", and a null parse result gives null.
     */
    public static String getEc() {
        try {
            String j = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEc", "");
            Map<String, Object> map = (Map<String, Object>) CommonJSONParser.parse(j);
            if (map == null)
                return null;
            else {
                StringBuilder buffer = new StringBuilder();
                buffer.append("");
                int i = 0;
                for (String key : map.keySet()) {
                    buffer.append(key);
                    buffer.append(",");
                    buffer.append(map.get(key));
                    i++;
                    // The counter i places "&" only between pairs, so there is no trailing
                    // separator.
                    if (i != map.size())
                        buffer.append("&");
                }
                return buffer.toString();
            }
        } catch (Exception e) {
            Tools.e(e);
        }
        return null;
    }


    /**
     * Clears with "" rather than null; getEcMap then starts again from an empty map.
     */
    public static void deleteEc() {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEc", "");
    }
    // ========et

    public static void setEt(String key, long time) {
        try {
            Map<String, Object> dbMap = getEtMap();
            if (dbMap.get(key) != null) {
                String v1 = dbMap.get(key).toString();
                String v2 = time + "";
                dbMap.put(key, (v1 + "|" + v2));
            } else {
                dbMap.put(key, time + "");
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEt", CommonJSONParser.MapToJson(dbMap));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Merges by concatenating each incoming value's text onto an existing key with "|"; new keys
     * keep the given object as is.
     */
    public static void setEt(Map<String, Object> map) {
        try {
            Map<String, Object> dbMap = getEtMap();
            for (String key : map.keySet()) {
                if (dbMap.get(key) != null) {
                    String v1 = dbMap.get(key).toString();
                    String v2 = map.get(key).toString();
                    dbMap.put(key, (v1 + "|" + v2));
                } else {
                    dbMap.put(key, map.get(key));
                }
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEt", CommonJSONParser.MapToJson(dbMap));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Like getEcMap, never returns null, so setEt can modify the result directly.
     */
    public static Map<String, Object> getEtMap() {
        try {
            String j = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEt", "");
            Map<String, Object> map = (Map<String, Object>) CommonJSONParser.parse(j);
            if (map == null)
                map = new HashMap<>();
            return map;
        } catch (Exception e) {
            Tools.e(e);
        }
        return new HashMap<>();
    }

    /**
     * Produces the same "key,value&key,value" layout as getEc, with each value being the
     * "|"-joined time list.
     */
    public static String getEt() {
        try {
            String j = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEt", "");
            Map<String, Object> map = (Map<String, Object>) CommonJSONParser.parse(j);
            if (map == null)
                return null;
            else {
                StringBuilder buffer = new StringBuilder();
                buffer.append("");
                int i = 0;
                for (String key : map.keySet()) {
                    buffer.append(key);
                    buffer.append(",");
                    buffer.append(map.get(key));
                    i++;
                    if (i != map.size())
                        buffer.append("&");
                }
                return buffer.toString();
            }
        } catch (Exception e) {
            Tools.e(e);
        }
        return null;
    }

    /**
     * Clears by storing "", which getEtMap treats as no data.
     */
    public static void deleteEt() {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "innotechEt", "");
    }


}
