/*
 * Null-tolerant string helpers: empty and blank tests, trim, null-to-empty conversion, equality
 * and MAC address formatting. blank is built by trimming first and then testing for empty, so
 * null, "" and whitespace-only strings all count as blank.
 */
package com.sylelix.innocommon.utils;

import android.text.TextUtils;

public class StrUtils {

    /**
     * 判断字符串是否为空或者空串
     *
     * @param str 待判断字符串
     * @return true-空，false-非空
     */
    public static boolean empty(String str) {
        if (str == null) {
            // 字符串为null
            return true;
        } else {
            // 返回字符串是否为空串
            return str.isEmpty();
        }
    }

    public static boolean notEmpty(String str) {
        return !empty(str);
    }

    /**
     * 去掉首尾的空白
     *
     * @param str 原始字符串
     * @return 空返回null，非空返回去掉首尾空格之后的字符串
     */
    public static String trim(String str) {
        if (str == null) {
            return null;
        } else {
            // String.trim removes only characters up to U+0020, so "\t a \n" becomes "a", while
            // other Unicode spaces remain.
            return str.trim();
        }
    }

    /**
     * 判断字符串是否为空或者"\s"
     *
     * @param str 待判断字符串
     * @return true-空或完全是"\s"，false-有不是"\s"的字符
     */
    public static boolean blank(String str) {
        // Example: "  " trims to "" and null stays null; both give true.
        return StrUtils.empty(StrUtils.trim(str));
    }

    public static boolean notBlank(String str) {
        return !blank(str);
    }

    public static String safe(String str) {
        // Only null is replaced; an empty or blank string is returned as it is.
        return str == null ? "" : str;
    }

    /// 判断两个字符串内容是否相同，两个的null也相同
    public static boolean equals(String s1, String s2) {
        // Two nulls count as equal, while a null and any non-null string do not.
        return TextUtils.equals(s1, s2);
    }

    /**
     * 格式化mac地址
     *
     * @param mac mac地址
     * @return 去掉冒号并转为小写的mac地址，空返回""
     */
    public static String formatMacAddress(String mac) {
        if (mac == null || mac.isEmpty()) {
            return "";
        }

        // Example: "AA:BB:CC" becomes "aabbcc". toLowerCase uses the default locale.
        return mac.replaceAll(":", "").toLowerCase();
    }
}
