package com.belvitec.media.monitor;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a stats request for HMac's Authorization header.
 */
class SignUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * "HMAC-SHA256 Credential=ak, Signature=s", where s is the Base64 of the HMAC-SHA256, keyed
     * with sk, of method, host, path and body joined by "\n". Empty when signing fails.
     */
    static String sign(String ak, String sk, String host, String method, String path, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sk.getBytes(UTF_8), "HmacSHA256"));
            String toSign = method + "\n" + host + "\n" + path + "\n" + content;
            String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes(UTF_8)), Base64.DEFAULT);
            return "HMAC-SHA256 Credential=" + ak + ", Signature=" + signature;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
