package vchat.common.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import vchat.common.BuildConfig;
import vchat.common.manager.UserManager;
import vchat.core.network.retrofit.HttpErrorResumeFunc;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.HttpResultFunc;
import vchat.core.network.retrofit.basemodel.BaseResult;
import vchat.core.network.retrofit.convert.ResultConverterFactory;
import vchat.core.util.GsonUtil;

/**
 * Sends an HttpRequest: its retro method names the ApiService method, whose answer type gives the
 * entity; the call runs on the io scheduler and the request's callbacks get the answer on the main
 * thread. The server is the system property "faceme.base_url", by default BuildConfig.BASE_URL.
 */
public class HttpClient {

    private static HttpClient instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null)
                    instance = new HttpClient();
            }
        }
        return instance;
    }

    public void sendRequest(HttpRequest req) {
        // The setting is read for each request, so it may change while the app runs.
        ApiService api = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(System.getProperty("faceme.base_url", BuildConfig.BASE_URL))
                .addConverterFactory(ResultConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        Method method;
        Observable<BaseResult<Object>> observable;
        try {
            method = ApiService.class.getMethod(req.getRetroMethod(), Map.class);
            observable = (Observable<BaseResult<Object>>) method.invoke(api, fields((Map<?, ?>) req.getParams()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(req.getRetroMethod(), e);
        }
        observable.onErrorResumeNext(new HttpErrorResumeFunc<Object>(entityClass(method)))
                .map(new HttpResultFunc<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(req.getSubscriber());
    }

    /**
     * The params as form fields, with the signed-in user's token. Values are String, Long or
     * Integer, but pushLocalContacts sends a map, which goes as JSON.
     */
    private static Map<String, Object> fields(Map<?, ?> params) {
        Map<String, Object> fields = new HashMap<>();
        for (Map.Entry<?, ?> param : params.entrySet()) {
            Object value = param.getValue();
            fields.put((String) param.getKey(), value instanceof Map ? GsonUtil.ObjectToString(value) : value);
        }
        String token = UserManager.getInstance().getUser().token;
        if (!TextUtils.isEmpty(token)) {
            fields.put("token", token);
        }
        return fields;
    }

    /**
     * X of the API method's Observable<BaseResult<X>>; no caller sets an entity type.
     */
    private static Class<?> entityClass(Method method) {
        Type result = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        return (Class<?>) ((ParameterizedType) result).getActualTypeArguments()[0];
    }
}
