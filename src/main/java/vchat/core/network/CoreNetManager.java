package vchat.core.network;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import vchat.common.BuildConfig;

/**
 * Builds Retrofit APIs on the server's base url: the system property "faceme.base_url", by
 * default BuildConfig.BASE_URL.
 */
public class CoreNetManager {

    protected CoreNetManager() {
    }

    /**
     * Gson for bodies and RxJava2 for calls; subclasses may swap the converter.
     */
    protected Retrofit.Builder createRetrofitBuild(OkHttpClient okHttpClient, @NonNull String baseUrl) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public <T> T getApi(Class<T> api) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        String baseUrl = System.getProperty("faceme.base_url", BuildConfig.BASE_URL);
        return createRetrofitBuild(okHttpClient, baseUrl).build().create(api);
    }
}
