/*
 * Pairs success and failure hooks, each receiving one value of T.
 */
package vchat.core.network.retrofit;

/**
 * 请求回调
 */
public interface IRequestCallBack<T> {
    void onSuccess(T t);
    void onFailed(T t);
}
