/*
 * Lazily builds one Retrofit Api over an OkHttp client with two-minute timeouts, connection retry
 * and the caller's interceptors. The base URL is chosen from the report type and the debug flag,
 * and the existing system-property override can replace it. The Api is cached after the first
 * getApi call, so every later call returns that same instance.
 */
package com.belvitec.media.monitor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

class Client {
    /**
     * Selects which pair of bases getApi chooses from; HMac passes HMAC.
     */
    enum Type {HMAC, MD5}

    private static final String HMAC_DEBUG = "http://203.0.113.10:8081/";
    private static final String HMAC_RELEASE = "https://stats-cdn.example/";
    private static final String MD5_DEBUG = "http://203.0.113.20:8031/";
    private static final String MD5_RELEASE = "https://stats-report.example/";
    private final boolean mDebugServer;
    /**
     * Stored as given; a null or empty list adds no interceptors.
     */
    private final List<Interceptor> mInterceptors;
    private final List<Interceptor> mNetworkInterceptors;
    private Api mApi;

    Client(boolean debugServer, List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
        mDebugServer = debugServer;
        mInterceptors = interceptors;
        mNetworkInterceptors = networkInterceptors;
    }

    /**
     * The type only takes effect on the first call, because it builds mApi; later calls return the
     * cached Api whatever type they pass.
     */
    Api getApi(Type type) {
        if (mApi == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .retryOnConnectionFailure(true);
            // Application interceptors run once per call, before OkHttp's own retry and redirect
            // handling.
            if (mInterceptors != null && !mInterceptors.isEmpty()) {
                for (Interceptor interceptor : mInterceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            // Network interceptors run for each network request, so they also see retried and
            // redirected requests.
            if (mNetworkInterceptors != null && !mNetworkInterceptors.isEmpty()) {
                for (Interceptor interceptor : mNetworkInterceptors) {
                    builder.addNetworkInterceptor(interceptor);
                }
            }
            OkHttpClient okHttpClient = builder.build();
            String url;
            if (type == Type.HMAC) {
                url = mDebugServer ? HMAC_DEBUG : HMAC_RELEASE;
            } else {
                url = mDebugServer ? MD5_DEBUG : MD5_RELEASE;
            }
            // The system property faceme.monitor_url, when set, replaces either base (e.g. with a
            // stand-in server on this machine); it must end with '/' too.
            url = System.getProperty("faceme.monitor_url", url);
            // No converter factory is added because Api only uses RequestBody, ResponseBody and
            // Void, which Retrofit converts itself.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .build();
            mApi = retrofit.create(Api.class);
        }
        return mApi;
    }
}
