package com.sylelix.innocommon.http.callback;

/**
 * Results of HttpConnection.connection, posted on the main thread: success with the reply body,
 * fail with what was read before an exception, error with a DelayHttpBean to resend.
 */
public interface IHttpCallback {

    void success(Object result);

    void fail(Object error);

    void error(Object error);
}
