/*
 * Hashes a string with MD5 and spells out the 16-byte digest as hex.
 */
package com.sylelix.innocommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF maps a negative byte into 0..255; without it 0x8F would print as
                // ffffff8f.
                String hex = Integer.toHexString(b & 0xFF);
                // toHexString drops the leading zero, e.g. 0x0A gives "a". Padding it to "0a"
                // keeps the result at 32 digits.
                if (hex.length() == 1)
                    result.append("0");
                result.append(hex);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            Tools.e(e);
        }
        return "";
    }
}
