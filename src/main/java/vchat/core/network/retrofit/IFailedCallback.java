/*
 * Failure callback; HttpRequest passes the error entity, cast unchecked to T.
 */
package vchat.core.network.retrofit;

/**
 * 失败返回
 */
public interface IFailedCallback<T> {
    void onFailed(T t);
}
