/*
 * Maps a failure from an RxJava stream into a typed error. Parse failures become DataException and
 * connection failures become NetException, each carrying a default response object of the given
 * class with its status code set. Other errors, and any error when the class is null, pass through
 * unchanged. Its shape matches onErrorResumeNext, and every path emits only an error, never a
 * result.
 */
package vchat.core.network.retrofit;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.core.network.retrofit.Exception.DataException;
import vchat.core.network.retrofit.Exception.NetException;
import vchat.core.network.retrofit.basemodel.BaseResult;
import vchat.core.network.retrofit.basemodel.IBaseResponse;
import vchat.core.util.GsonUtil;

public class HttpErrorResumeFunc<T> implements Function<Throwable, Observable<BaseResult<T>>> {
        /**
         * Response class to instantiate. It must implement IBaseResponse, because the cast below
         * fails otherwise, even for errors that are then passed through.
         */
        Class<?> cls;

        public HttpErrorResumeFunc(Class<?> cls) {
            this.cls = cls;
        }

        @Override
        public Observable<BaseResult<T>> apply(Throwable throwable) throws Exception {
            //error happen
            JSONObject jsonObject = new JSONObject();
            String json = jsonObject.toString();
            if (cls == null) {
                return Observable.error(throwable);
            }
            IBaseResponse response;
            // Parsing the empty JSON object "{}" yields a fresh instance whose code is set in the
            // branches below.
            response = (IBaseResponse) GsonUtil.StringToType(json, cls);
            if (throwable instanceof JsonParseException
                    || throwable instanceof JSONException
                    || throwable instanceof ParseException) {
                Logger.d("data exception code");
                response.setCode(IBaseResponse.STATUS_DATA_ERROR);
                return Observable.error(new DataException(throwable, response));
            }
            if (throwable instanceof UnknownHostException
                    || throwable instanceof UnknownServiceException
                    || throwable instanceof SocketTimeoutException
                    || throwable instanceof ConnectException) {
                Logger.d("net exception");
                response.setCode(IBaseResponse.STATUS_NET_ERROR);
                return Observable.error(new NetException(throwable, response));
            }
            //other error
            Logger.d("other exception");
            // Any other error is rethrown unchanged, and the response built above is dropped.
            return Observable.error(throwable);
        }
    }
