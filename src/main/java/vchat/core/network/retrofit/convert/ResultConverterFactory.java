package vchat.core.network.retrofit.convert;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every response body to GsonResponseBodyConverter, which unwraps the server's
 * {code, msg, data} envelope and throws ApiException when code isn't 200.
 */
public class ResultConverterFactory extends Converter.Factory {

    private final Gson gson;

    private ResultConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResultConverterFactory create(Gson gson) {
        return new ResultConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
