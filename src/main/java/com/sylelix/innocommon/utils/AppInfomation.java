package com.sylelix.innocommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sylelix.innocommon.bean.DeviceInfo;

public class AppInfomation {

    /**
     * Set by InnoMainImpl.startInno once its DeviceInfo is built; null before that.
     */
    public static DeviceInfo deviceInfo;

    /**
     * versionName from the package manager, "" if it can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Tools.e(e);
        }
        return "";
    }

    /**
     * The device id from TelephonyManager. Without READ_PHONE_STATE, and for ordinary apps on
     * Android 10 and later, the system refuses it; that gives "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            Tools.e(e);
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
