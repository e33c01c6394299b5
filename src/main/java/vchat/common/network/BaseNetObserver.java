package vchat.common.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base Observer.
 */

public abstract class BaseNetObserver<T> implements Observer<T> {

    private static final int RESPONSE_STATUS_CODE_SUCCESS = 200;

    @Override
    public void onSubscribe(Disposable d) {
    }

    /**
     * Only a BaseNetResult whose code is 200 reaches onResponseSuccess. Another code reaches
     * onResponseFailed with the server's message; other types are dropped.
     */
    @Override
    public void onNext(T t) {
        if (t instanceof BaseNetResult && ((BaseNetResult) t).code ==RESPONSE_STATUS_CODE_SUCCESS){
             onResponseSuccess(t);
            return;
        }
        if (t instanceof BaseNetResult) {
            onResponseFailed(new Exception(((BaseNetResult) t).msg));
        }

    }

    /**
     * Stream errors reach onResponseFailed too.
     */
    @Override
    public void onError(Throwable e) {
         onResponseFailed(e);
    }

    @Override
    public void onComplete() {

    }

    public void onResponseSuccess(T response){}

    public void onResponseFailed(Throwable e) {}
}
