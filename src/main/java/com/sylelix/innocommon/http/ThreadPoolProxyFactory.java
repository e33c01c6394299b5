package com.sylelix.innocommon.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProxyFactory {

    private static ExecutorService normalThreadPoolProxy;

    /**
     * One shared pool of 3 threads for the report requests, made on first use.
     */
    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = Executors.newFixedThreadPool(3);
        }
        return normalThreadPoolProxy;
    }
}
