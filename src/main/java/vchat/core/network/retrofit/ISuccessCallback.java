/*
 * Success callback; HttpRequest calls it once per item its subscriber receives.
 */
package vchat.core.network.retrofit;

/**
 * 成功返回接口
 */
public interface ISuccessCallback<T> {
    void onSuccess(T t);
}
