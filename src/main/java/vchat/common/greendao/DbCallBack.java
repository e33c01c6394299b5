/*
 * Callback for database queries that reports login state, a typed result list or failure.
 */
package vchat.common.greendao;

import java.util.List;

public interface DbCallBack<T> {
    void onNotification(boolean isLogin);

    void onSuccess(List<T> list);

    void onFailed();
}
