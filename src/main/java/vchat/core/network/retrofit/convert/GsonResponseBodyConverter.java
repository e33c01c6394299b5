/*
 * Turns a Retrofit response body into the target type by normalizing the JSON envelope before the
 * final Gson parse. The body is first parsed as a raw BaseResult to read its code. A non-200 code
 * becomes an ApiException, while a 200 code or an empty body is rewritten so that the data object
 * exists and carries code 200. Each rewrite is serialized with GsonUtil and parsed again with the
 * target type, so the target's data must implement IBaseResponse.
 */
package vchat.core.network.retrofit.convert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import vchat.core.network.retrofit.Exception.ApiException;
import vchat.core.network.retrofit.basemodel.BaseResponse;
import vchat.core.network.retrofit.basemodel.BaseResult;
import vchat.core.network.retrofit.basemodel.IBaseResponse;
import vchat.core.util.GsonUtil;

class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body and can be called only once, so every later step works on
        // this copy.
        String response = value.string();
        Logger.d("origin response:" + response);
        // An empty body counts as success: a BaseResult whose data is a BaseResponse with code 200
        // is serialized and then parsed as the target type.
        if(TextUtils.isEmpty(response)) {
            BaseResult<BaseResponse> baseResult = new BaseResult<>();
            BaseResponse br = new BaseResponse();
            br.setCode(IBaseResponse.STATUS_OK);
            baseResult.setData(br);
            response = GsonUtil.ObjectToString(baseResult);
        } else {
            BaseResult baseResult = gson.fromJson(response, BaseResult.class);

            // Example: {"code":401,"msg":"expired"} gets a BaseResponse data with code 401 and
            // detail "expired". The reparsed data is thrown inside an ApiException, so getCode()
            // gives 401 and getMsg() gives "expired".
            if(baseResult.getCode() != IBaseResponse.STATUS_OK) {
                BaseResponse br = new BaseResponse();
                br.setCode(baseResult.getCode());
                br.setDetail(baseResult.getMsg());
                baseResult.setData(br);
                response = GsonUtil.ObjectToString(baseResult);
                BaseResult<T> baseResult_new = gson.fromJson(response, type);
                throw new ApiException(new Throwable(), (IBaseResponse) baseResult_new.getData());
            } else {
                BaseResult<T> baseResult_new = gson.fromJson(response, type);

                IBaseResponse baseResponse = (IBaseResponse) baseResult_new.getData();
                // A success with no data object gets a fresh BaseResponse, so setCode below cannot
                // hit null.
                if (baseResponse == null) {
                    baseResponse = new BaseResponse();
                    baseResult_new.setData((T) baseResponse);
                }
                baseResponse.setCode(IBaseResponse.STATUS_OK);
                response = GsonUtil.ObjectToString(baseResult_new);
            }
        }
        Logger.d("response:" + response);
        // In both success paths the string parsed here has been rebuilt with a data object whose
        // code is 200.
        return gson.fromJson(response, type);
    }
}
