/*
 * A singleton network manager that reuses CoreNetManager's Retrofit builder but swaps its Gson
 * converter for an MGsonConverterFactory built on a lenient Gson.
 */
package vchat.common.network;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vchat.core.network.CoreNetManager;

/**
 * 网络请求 管理类.
 *
 */
@Deprecated
public class BaseNetManager extends CoreNetManager{

    private static BaseNetManager instance;

    public static BaseNetManager getInstance(){
        if (instance==null){
            synchronized (BaseNetManager.class){
                if (instance==null)
                    instance=new BaseNetManager();
            }
        }
        return instance;
    }

    @Override
    protected Retrofit.Builder createRetrofitBuild(OkHttpClient okHttpClient, @NonNull String baseUrl) {
        Retrofit.Builder baseBuilder = super.createRetrofitBuild(okHttpClient, baseUrl);
        // Retrofit's builder returns its own converter list, so removing entries here changes the
        // builder.
        List<Converter.Factory> factoryList = baseBuilder.converterFactories();
        // Retrofit uses the first converter that accepts a type, so the stock factory has to go or
        // it would win over the one added below. Only that exact class is removed, and subclasses
        // stay.
        factoryList.removeIf(factory -> factory.getClass() == GsonConverterFactory.class);
        Gson gson = new GsonBuilder().setLenient().create();
        return baseBuilder.addConverterFactory(MGsonConverterFactory.create(gson));
    }
}
