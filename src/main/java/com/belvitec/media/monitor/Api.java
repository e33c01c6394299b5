/*
 * Retrofit endpoints for posting reports, relative to the base URL chosen by Client: report takes
 * Authorization and Content-Type headers and ignores the response body, while innoReport takes an
 * X-Sign header.
 */
package com.belvitec.media.monitor;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

interface Api {
    @POST("report")
    Call<Void> report(@Header("Authorization") String authorization,
                      @Header("Content-Type") String contentType,
                      @Body RequestBody requestBody);

    @POST("v1/report")
    Call<ResponseBody> innoReport(@Header("X-Sign") String authorization,
                                  @Body RequestBody requestBody);
}
