/*
 * Turns the events of an Rx stream into the caller's success and failure callbacks, using settings
 * gathered by the nested Builder. build() hands the builder to the constructor, which keeps it by
 * reference and at once creates a ProgressSubscriber, so getSubscriber() has a value as soon as
 * build() returns. Each onNext item goes to the success callback. onError sorts the throwable by
 * type, shows a toast and, depending on the case, passes a failure object to the failed callback.
 * onComplete disposes the subscriber, and the public getters read straight through to the builder.
 */
package vchat.core.network.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.core.R;
import com.orhanobut.logger.Logger;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

import vchat.core.network.retrofit.Exception.ApiException;
import vchat.core.network.retrofit.Exception.DataException;
import vchat.core.network.retrofit.Exception.NetException;
import vchat.core.network.retrofit.basemodel.BaseResponse;
import vchat.core.network.retrofit.basemodel.BaseResult;
import vchat.core.network.retrofit.basemodel.IBaseResponse;
import vchat.core.network.retrofit.subscribers.ProgressSubscriber;
import vchat.core.util.GsonUtil;

/**
 * 请求处理类
 */
public class HttpRequest<T> {
    /**
     * Shared with the builder, not copied: setters called on the builder after build() change what
     * this request's getters and callbacks see later.
     */
    Builder mBuilder;
    /**
     * HTTP status codes matched against HttpException.code() in onError; any other code falls to
     * the switch's default branch.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public Context getContext() {
        return mBuilder.getContext();
    }

    public Object getParams() {
        return mBuilder.getParams();
    }

    public String getMethod() {
        return mBuilder.getHttpMethod();
    }

    public Class<?> getRetrofitClass() {
        return mBuilder.getRetrofitClass();
    }

    public File[] getFiles() {
        return mBuilder.getFiles();
    }

    public String getRetroMethod() {
        return mBuilder.getRetroMethod();
    }

    public String getUrl() {
        return mBuilder.getUrl();
    }

    /**
     * Reachable only from Builder.build() or this package. The subscriber is created here, so it
     * exists before anything can subscribe it.
     */
    HttpRequest(Builder builder) {
        this.mBuilder = builder;
        createSubscriber();
    }

    public Class<?> getEntityType() {
        return mBuilder.getEntityType();
    }

    /**
     * Assigned once in createSubscriber and never reset; cancel() disposes it but keeps the
     * reference.
     */
    ProgressSubscriber<T> subscriber;

    public DisposableObserver<T> getSubscriber() {
        return subscriber;
    }

    private HttpRequest<T> createSubscriber() {
        // The context and waiting-dialog flag are read from the builder once, here, so changing
        // them on the builder afterwards has no effect on this request.
        subscriber = new ProgressSubscriber<T>(mBuilder.getContext(), mBuilder.isShowDialog()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Disposes this same subscriber after completion, so it receives nothing further.
                HttpRequest.this.cancel();
            }

            @Override
            public void onError(Throwable e) {
                // The superclass handler runs before the throwable is classified. Checks run in
                // this order: the app's own ApiException, NetException and DataException, then
                // Retrofit's HttpException, then three socket errors, then a connectivity check.
                super.onError(e);
                e.printStackTrace();
                if (e instanceof ApiException) {
                    Logger.d("ApiException code:" );
                    ApiException apiException = (ApiException) e;
                    // A multi-login code ends handling here with a toast and a kick-out, and no
                    // failed callback, unlike every other ApiException code.
                    if (apiException.getCode() == ApiException.MULTI_LOGIN_ERROR) {
                        Logger.d("been kicked out");
                        saveErrorLog("Kicked Out", String.valueOf(ApiException.MULTI_LOGIN_ERROR));
                        ToastUtils.showShort(R.string.core_login_on_other_client);
                        CallBackProcesser.kickOut();
                        return;
                    }
                    if (!TextUtils.isEmpty(apiException.getMsg())) {
                        ToastUtils.showShort(apiException.getMsg());
                    }
                    saveErrorLog(apiException.getMsg(), String.valueOf(apiException.getCode()));
                    // The exception's base response is passed on through an unchecked cast to T;
                    // no conversion is done, so the failed callback receives whatever object the
                    // exception carries.
                    requestError((T) apiException.getBaseResponse());
                } else if (e instanceof NetException) {
                    saveErrorLog("Net Error", "");
                    NetException netException = (NetException) e;
                    ToastUtils.showShort(R.string.core_network_error);
                    //自定义异常，处理对应的逻辑
                    requestError((T) netException.getBaseResponse());
                } else if (e instanceof DataException) {
                    saveErrorLog("Data Error", "");
                    DataException dataException = (DataException) e;
                    ToastUtils.showShort(R.string.core_data_error);
                    //自定义异常，处理对应的逻辑
                    requestError((T) dataException.getBaseResponse());
                } else if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    // Stays null when the error body cannot be read (the IOException is only
                    // printed) or does not parse to a BaseResult; later branches then fall back to
                    // built-in strings.
                    String errorDetail = null;
                    try {
                        //解析错误响应体中的提示信息
                        ResponseBody responseBody = httpException.response().errorBody();
                        // string() reads and consumes the body, so it can be read only this once.
                        String errorJson = responseBody.string();
                        BaseResult httpResult = (BaseResult) GsonUtil.StringToObject(errorJson, BaseResult.class);
                        if (httpResult != null) {
                            errorDetail = httpResult.getMsg();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    // Only 401 and 500 can reach the failed callback without an entity type; 403,
                    // 404, 408, 502, 503, 504 and unlisted codes go through unKnownError(), which
                    // reports nothing when no entity type was set. Example: a 503 whose body
                    // parses to a msg of "busy" toasts "busy", logs with an empty event, and calls
                    // the failed callback only if setEntityType was used.
                    switch (httpException.code()) {
                        case UNAUTHORIZED:
                            saveErrorLog(errorDetail, String.valueOf(UNAUTHORIZED));
                            if (TextUtils.isEmpty(errorDetail)) {
                                ToastUtils.showShort(R.string.core_not_login);
                                errorDetail = StringUtils.getString(R.string.core_not_login);
                            } else {
                                ToastUtils.showShort(errorDetail);
                            }

                            // Unlike the multi-login ApiException path, a 401 both kicks out and
                            // still reports failure, with the server message or the not-logged-in
                            // text as detail.
                            BaseResponse bp = new BaseResponse();
                            bp.setDetail(errorDetail);
                            //非法登录，被踢掉
                            CallBackProcesser.kickOut();
                            requestError((T) bp);
                            break;
                        case FORBIDDEN:
                            saveErrorLog(errorDetail, String.valueOf(FORBIDDEN));
                            if (TextUtils.isEmpty(errorDetail)) {
                                ToastUtils.showShort(R.string.core_has_no_right);
                            } else {
                                ToastUtils.showShort(errorDetail);
                            }
                            unKnownError();
                            break;
                        case NOT_FOUND:
                        case REQUEST_TIMEOUT:
                        case GATEWAY_TIMEOUT:
                        case BAD_GATEWAY:
                        case SERVICE_UNAVAILABLE:
                            saveErrorLog(errorDetail, "");
                            if (TextUtils.isEmpty(errorDetail)) {
                                ToastUtils.showShort(R.string.core_server_error);
                            } else {
                                ToastUtils.showShort(errorDetail);
                            }
                            unKnownError();
                            break;
                        case INTERNAL_SERVER_ERROR:
                            saveErrorLog(errorDetail, String.valueOf(INTERNAL_SERVER_ERROR));
                            if (TextUtils.isEmpty(errorDetail)) {
                                ToastUtils.showShort(R.string.core_server_error);
                            } else {
                                ToastUtils.showShort(errorDetail);
                            }
                            // Uses the message overload so that, without an entity type, the
                            // caller still gets a BaseResponse carrying the server detail, which
                            // may be null.
                            unKnownError(errorDetail);
                            break;
                        default:
                            if (!TextUtils.isEmpty(errorDetail)) {
                                ToastUtils.showShort(errorDetail);
                            }
                            unKnownError();
                    }
                } else if (e instanceof ConnectException) {
                    saveErrorLog("网络连接错误", "");
                    ToastUtils.showShort(R.string.core_check_connection);
                    // Connect and unknown-host failures share the same toast and put that same
                    // text into the detail of a fresh BaseResponse.
                    BaseResponse bp = new BaseResponse();
                    bp.setDetail(StringUtils.getString(R.string.core_check_connection));
                    requestError((T) bp);
                } else if (e instanceof UnknownHostException) {
                    saveErrorLog("网络连接错误", "");
                    ToastUtils.showShort(R.string.core_check_connection);
                    BaseResponse bp = new BaseResponse();
                    bp.setDetail(StringUtils.getString(R.string.core_check_connection));
                    requestError((T) bp);
                } else if (e instanceof SocketTimeoutException) { // 请求超时
                    saveErrorLog("网络连接错误", "");
                    // A timeout uses the general network-error text instead of the
                    // check-connection one.
                    ToastUtils.showShort(R.string.core_network_error);
                    BaseResponse bp = new BaseResponse();
                    bp.setDetail(StringUtils.getString(R.string.core_network_error));
                    requestError((T) bp);
                } else {
                    // Other throwables are sorted by current connectivity: when offline they are
                    // handled like a connection failure, otherwise they count as unknown and go
                    // through unKnownError().
                    if (!NetworkUtils.isConnected()) {
                        saveErrorLog("网络连接错误", "");
                        ToastUtils.showShort(R.string.core_check_connection);
                        BaseResponse bp = new BaseResponse();
                        bp.setDetail(StringUtils.getString(R.string.core_check_connection));
                        requestError((T) bp);
                    } else {
                        saveErrorLog("未知错误", "");
                        ToastUtils.showShort(R.string.core_unknown_error);
                        unKnownError();
                    }
                }
            }

            @Override
            public void onNext(T t) {
                // Each emitted item reaches the success callback, so a stream with several items
                // calls it several times.
                super.onNext(t);
                requestSuccess(t);
            }
        };
        return this;
    }


    /**
     * Called from onComplete; disposing the observer ends its subscription.
     */
    private void cancel() {
        if (subscriber != null) {
            subscriber.dispose();
        }
    }


    // 错误日志记录（空实现）
    private void saveErrorLog(final String detail, final String event) {

    }


    // 成功日志记录（空实现）
    private void saveSuccessLog(T t) {

    }

    /**
     * Exceptions thrown by the success callback are caught and logged, so they never propagate
     * into the Rx stream; when that happens saveSuccessLog is skipped.
     */
    private void requestSuccess(final T t) {
        try {
            if ((mBuilder != null) && (mBuilder.getSuccessCallBack() != null)) {
                mBuilder.getSuccessCallBack().onSuccess(t);
            }

            saveSuccessLog(t);

        } catch (final Exception e) {
            Log.e("onResponse solve Error", Log.getStackTraceString(e));
        }

    }

    //未知的错误，以 code 3 的实体回调失败
    private void unKnownError() {
        // Precondition: the entity type needs an accessible no-argument constructor and must
        // implement IBaseResponse. The new instance gets STATUS_UNKNOWN_ERROR and is passed as the
        // failure object; instantiation errors are only printed, and with no entity type nothing
        // is reported.
        if (mBuilder != null && mBuilder.getEntityType() != null) {
            Class<?> cls = mBuilder.getEntityType();
            try {
                Object object = cls.newInstance();
                IBaseResponse baseResponse = (IBaseResponse) object;
                baseResponse.setCode(IBaseResponse.STATUS_UNKNOWN_ERROR);
                requestError((T) object);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    //未知的错误，无实体类型时以错误信息回调失败
    private void unKnownError(String errorMessage) {
        // Behaves like the other overload while an entity type is set, so errorMessage is then
        // ignored.
        if (mBuilder != null && mBuilder.getEntityType() != null) {
            Class<?> cls = mBuilder.getEntityType();
            try {
                Object object = cls.newInstance();
                IBaseResponse baseResponse = (IBaseResponse) object;
                baseResponse.setCode(IBaseResponse.STATUS_UNKNOWN_ERROR);
                requestError((T) object);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            BaseResponse bp = new BaseResponse();
            bp.setDetail(errorMessage);
            requestError((T) bp);
        }

    }


    /**
     * With no failed callback set, the failure is dropped silently; exceptions thrown by the
     * callback are printed and swallowed.
     */
    private void requestError(final T t) {
        try {
            if ((mBuilder != null) && (mBuilder.getFailedCallBack() != null)) {
                mBuilder.getFailedCallBack().onFailed(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every setter is optional and returns this for chaining; defaults are POST, no waiting
     * dialog, and null for everything else. Callbacks are stored as raw types, so their type
     * argument is not checked against T.
     */
    public static class Builder<T> {
        private Context mContext;
        private String mUrl; //url
        private boolean mShowDialog = false;
        private ISuccessCallback mSuccessCallBack; //onSuccess
        private IFailedCallback mFailedCallBack;
        private Class<?> mCls;
        /**
         * Kept verbatim from setMethod; nothing here checks that it is GET or POST.
         */
        private String mHttpMethod = "POST"; //post,get
        Object params;
        private Class<?> retrofitClass;
        private String method;
        private File[] files;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder<T> showWaitingDialog(boolean progress) {
            mShowDialog = progress;
            return this;
        }

        public Builder<T> setSuccessCallback(ISuccessCallback<T> callBack) {
            mSuccessCallBack = callBack;
            return this;
        }

        public Builder<T> setFailedCallback(IFailedCallback<T> callBack) {
            mFailedCallBack = callBack;
            return this;
        }

        /**
         * Drives unKnownError(): without it several HTTP error cases never reach the failed
         * callback.
         */
        public Builder<T> setEntityType(Class<?> cls) {
            mCls = cls;
            return this;
        }

        /**
         * Both setParams overloads write the same field, so the last call wins; the map is stored
         * as given.
         */
        public Builder<T> setParams(WeakHashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder<T> setParams(Object params) {
            this.params = params;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder<T> setMethod(String method) {
            this.mHttpMethod = method;
            return this;
        }

        public Builder<T> setRetroMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder<T> setRetrofitClass(Class<?> aClass) {
            this.retrofitClass = aClass;
            return this;
        }

        /**
         * The array is stored as given, so later changes to it show through getFiles().
         */
        public Builder<T> setFiles(File[] files) {
            this.files = files;
            return this;
        }

        /**
         * The caller's choice of T is unchecked.
         */
        public HttpRequest<T> build() {
            // Each call makes a new request and subscriber over this same builder, so several
            // requests built from one builder share its settings and callbacks.
            return new HttpRequest(this);
        }


        Context getContext() {
            return mContext;
        }

        boolean isShowDialog() {
            return mShowDialog;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getHttpMethod() {
            return mHttpMethod;
        }

        public String getRetroMethod() {
            return method;
        }

        public Class<?> getRetrofitClass() {
            return retrofitClass;
        }

        public File[] getFiles() {
            return files;
        }

        ISuccessCallback getSuccessCallBack() {
            return mSuccessCallBack;
        }

        IFailedCallback getFailedCallBack() {
            return mFailedCallBack;
        }

        public Object getParams() {
            return params;
        }

        public Class<?> getEntityType() {
            return this.mCls;
        }
    }
}
