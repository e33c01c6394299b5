/*
 * Sends JSON bodies by HTTP POST on a worker thread pool and reports the outcome on the main
 * thread. connection signs the body into an X-Sign header, writes it, and reads the reply only on
 * status 200. Any other status goes to error, which waits an escalating delay and then hands the
 * callback a DelayHttpBean so it can retry. Thrown exceptions go to fail. The static app_key feeds
 * the signature, so it must be set before requests are sent; the main-looper Handler carries every
 * callback.
 */
package com.sylelix.innocommon.http;

import android.os.Handler;
import android.text.TextUtils;

import com.sylelix.innocommon.bean.DelayHttpBean;
import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.SignUtil;
import com.sylelix.innocommon.utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Describe：内部http连接 管控中心
 */
public class HttpConnection {
    /**
     * Used for both connect and read timeouts: 30 seconds each.
     */
    private static final int TIMEOUT_IN_MILLIS = 30 * 1000;
    /**
     * Set by InnoMainImpl.startInno and mixed into every body signature.
     */
    public static String app_key = "";
    private static HttpConnection httpConnection;
    /**
     * Created when the class loads, so InnoMainImpl must already hold a context by then; otherwise
     * getContext() returns null and class initialization fails.
     */
    private static Handler handler = new Handler(InnoMainImpl.getContext().getMainLooper());

    private HttpConnection() {
    }
    /**
     * Synchronized lazy singleton; all callers share one instance.
     */
    public static synchronized HttpConnection getInstanse() {
        if (httpConnection == null) {
            httpConnection = new HttpConnection();
        }
        return httpConnection;
    }


    /**
     * 发送POST请求
     *
     * @param url      目的地址
     * @param json     发送json数据
     * @param delay    上次重试延时(秒)
     * @param callback 回调
     */
    public synchronized void connection(final String url, final String json, final int delay, final IHttpCallback callback) {
        // The method only queues the work, so its lock is held just for submission; the callback
        // runs later on the main thread.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                PrintWriter out = null;
                BufferedReader in = null;
                String result = "";
                // Set on every failure path so success is not also posted after error or fail.
                boolean isFail=false;
                try {
                    URL realUrl = new URL(url);
                    // 打开和URL之间的连接
                    HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
                    // 设置通用的请求属性
                    conn.setRequestProperty("accept", "application/json");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("X-Sign", getHeaderXSign(json));
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setReadTimeout(TIMEOUT_IN_MILLIS);
                    conn.setConnectTimeout(TIMEOUT_IN_MILLIS);
                    //写入参数
                    if (json != null && !TextUtils.isEmpty(json)) {
                        // 当有数据需要提交时
                        conn.setRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
                        // Content-Length and the written body both use the same default-charset
                        // bytes of json, so the declared length matches what is sent.
                        OutputStream outwritestream = conn.getOutputStream();
                        outwritestream.write(json.getBytes());
                        outwritestream.flush();
                        outwritestream.close();
                    }
                    // Only exactly 200 is read as success; every other status, including other 2xx
                    // codes, goes to the delayed-retry path.
                    if (conn.getResponseCode() == 200) {

                        //返回参数
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            // Lines are joined with no separator, so newlines in the reply are
                            // dropped.
                            result += line;
                        }
                    } else {
                        isFail=true;
                        error(json, delay, callback);
                    }
                } catch (Exception e) {
                    isFail=true;
                    // result is only filled after a 200, so fail usually gets "" or a partly read
                    // body.
                    fail(result,callback);
                } catch (Throwable t) {
                    Tools.e(t);
                    isFail=true;
                    fail(result,callback);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        // A close failure also posts fail and suppresses success, even when the
                        // body was fully read.
                        isFail=true;
                        fail(result,callback);
                    } catch (Throwable t) {
                        Tools.e(t);
                    }
                }

                if (!isFail){
                    success(result,callback);
                }


            }
        });

    }



    /**
     * xsign生成规则
     *
     * @param json  json
     * @return String
     */
    public synchronized String getHeaderXSign(String json) {
        // Stays "" when building the header throws.
        String XSign = "";
        try {
            // Unix time in whole seconds, which the server side gets both in t and inside the
            // signature.
            String time = ((System.currentTimeMillis() / 1000) + "");
            String randomString = Tools.getRandomString(16);
            String v2 = sign(json, time, randomString);
            String cid = "";
            if (AppInfomation.deviceInfo != null) {
                cid = AppInfomation.deviceInfo.getCid();
            }
            // The p, m, c, e and s fields are fixed; r, t, v and cid vary per request, and cid is
            // "" until AppInfomation.deviceInfo is set.
            XSign = "p=a&m=g2&c=0&e=0&s=m&r=" + randomString + "&t=" + time + "&v=" + v2 + "&cid=" + cid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return XSign;
    }

    /**
     * 数据签名
     *
     * @param json         json
     * @param time         当前时间搓精确到秒
     * @param randomString 随机数
     * @return v2
     */
    public String sign(String json, String time, String randomString) {
        try {
            //把json、app_key、随机数和时间拼接后进行md5
            return SignUtil.getMD5(json + app_key + randomString + time).toLowerCase();
        } catch (Throwable t) {
            Tools.e(t);
        }

        return "";
    }

    //成功
    private static void success(final String result, final IHttpCallback callBack) {
        // Posting to the main looper makes callbacks run on the UI thread; a null callback is
        // skipped there, not before posting.
        handler.post(new  Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.success(result);
                }
            }
        });
    }

    //失败
    private static void fail(final String result, final IHttpCallback callBack) {
        handler.post(new  Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.fail(result);
                }
            }
        });

    }

    //请求异常，按递增延时通知重试
    private static void error(final String key, int time, final IHttpCallback callBack) {

        int nowTime;
        // The delay steps up from the previous one passed in: 0 to 60, 60 to 120, 120 to 300, 300
        // to 600, and any other value to 900 seconds.
        if (time == 0) {
            nowTime = 60;
        } else if (time == 60) {
            nowTime = 60 * 2;
        } else if (time == 60 * 2) {
            nowTime = 60 * 5;
        } else if (time == 60 * 5) {
            nowTime = 60 * 10;
        } else {
            nowTime = 60 * 15;
        }
        final int finalTime = nowTime;

        try {
            handler.postDelayed(new Runnable() {
                public void run() {
                    DelayHttpBean delayHttpBean = new DelayHttpBean();
                    delayHttpBean.delay = finalTime;
                    // The callback is told only when the new delay is at most 600. So after a
                    // 600-second wait the next failure waits 900 seconds and then reports nothing,
                    // and retries stop there. An unexpected previous delay also gives 900.
                    if (finalTime < 60 * 10 + 1) {
                        // The key is the MD5 of the request body, so the caller can tell which
                        // payload to resend.
                        delayHttpBean.key = SignUtil.getMD5(key);
                        if (callBack != null) {
                            callBack.error(delayHttpBean);
                        }
                    }
                }
            }, finalTime * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
