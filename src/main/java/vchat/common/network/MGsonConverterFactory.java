/*
 * Turns each response body into the requested type with the one Gson given to create(). It
 * overrides only the response side, so request bodies are left to other factories.
 */
package vchat.common.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses each response body whole with the given Gson, the envelope included; BaseNetObserver
 * checks its code.
 */
public class MGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private MGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static MGsonConverterFactory create(Gson gson) {
        return new MGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // type is the full declared type, e.g. BaseNetResult<UserInfo>, so Gson fills
                    // data as that argument.
                    return gson.fromJson(value.charStream(), type);
                } finally {
                    // Closing in finally frees the body even when Gson throws on malformed JSON.
                    value.close();
                }
            }
        };
    }
}
