/*
 * Reads OS, hardware, screen and app facts once, in the constructor, into private fields that
 * nothing changes afterwards. Only _ch, _member_id, cid and cp are set later, by callers. getValue
 * builds a fresh ordered map on each call and serialises it with JsonUtil, so the JSON key order
 * follows the put order.
 */
package com.sylelix.innocommon.bean;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and app facts read once at start, plus the channel, user id, cid and the caller's
 * extra values (cp). getValue gives all of them as one JSON object: the probe data.
 */
public class DeviceInfo {

    public String _ch;
    public String _member_id;
    private String cid;
    /**
     * Kept by reference, not copied, so changes a caller makes to the map after setCp show up in
     * the next getValue.
     */
    private Map<String, Object> cp;

    private String sv;
    private int sdk;
    private String brand;
    private String model;
    private String manufacturer;
    private int width;
    private int height;
    private int dpi;
    private String androidId;
    private String pkg;
    private String appVersion;

    public DeviceInfo(Context context) {
        sv = Build.VERSION.RELEASE;
        sdk = Build.VERSION.SDK_INT;
        brand = Build.BRAND;
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        // Size in pixels for the orientation at construction; a later rotation does not update
        // width and height.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        dpi = dm.densityDpi;
        androidId = AppInfomation.getAndroidId(context);
        pkg = context.getPackageName();
        appVersion = AppInfomation.getAppVersionName(context);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * The Android release, e.g. "14".
     */
    public String getSv() {
        return sv;
    }

    public void setCp(Map<String, Object> cp) {
        this.cp = cp;
    }

    public String getValue() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_sv", sv);
        map.put("_sdk", sdk);
        map.put("_brand", brand);
        map.put("_model", model);
        map.put("_manufacturer", manufacturer);
        map.put("_w", width);
        map.put("_h", height);
        map.put("_dpi", dpi);
        map.put("_android_id", androidId);
        map.put("_pkg", pkg);
        map.put("_app_version", appVersion);
        // cid, _ch, _member_id and cp stay null until set, and JsonUtil leaves null entries out,
        // so calls made before they are set give JSON without these keys.
        map.put("_cid", cid);
        map.put("_ch", _ch);
        map.put("_member_id", _member_id);
        map.put("cp", cp);
        return JsonUtil.obj2json(map);
    }
}
