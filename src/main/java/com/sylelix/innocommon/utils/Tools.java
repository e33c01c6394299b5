package com.sylelix.innocommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

public class Tools {

    private static final String TAG = "inno_report";
    private static final String SP_NAME = "innocommon";

    /**
     * Set from Option.isDebug() in startInno. Caught exceptions are logged only while it is true.
     */
    public static boolean DEBUG = false;

    public static void e(Throwable t) {
        if (DEBUG)
            Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    /**
     * Log.e cuts a line at about 4 KB, so long text goes out in pieces of 3000 characters.
     */
    public static void logLonge(String msg) {
        if (msg == null)
            msg = "null";
        for (int i = 0; i < msg.length(); i += 3000) {
            Log.e(TAG, msg.substring(i, Math.min(msg.length(), i + 3000)));
        }
    }

    /**
     * Letters and digits, e.g. "a8Kz0QpX3mT7bN2c" for 16.
     */
    public static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(random.nextInt(base.length())));
        }
        return sb.toString();
    }

    /**
     * Encodes the probe text as Base64 (UTF-8, no line breaks) so it travels as one plain token.
     */
    public static String encrypt(String value) {
        if (value == null)
            return "";
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Population variance: the mean of the squared distances from the mean.
     */
    public static double Variance(List<Double> values) {
        double sum = 0;
        for (Double v : values) {
            sum += v;
        }
        double mean = sum / values.size();
        double var = 0;
        for (Double v : values) {
            var += (v - mean) * (v - mean);
        }
        return var / values.size();
    }

    /**
     * An unset key gives "".
     */
    public static String getSharedPreferencesData(Context context, String key) {
        return getSharedPreferencesData(context, key, "");
    }

    public static String getSharedPreferencesData(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * A null value removes the key (putString with null does that).
     */
    public static void setSharedPreferencesData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }
}
