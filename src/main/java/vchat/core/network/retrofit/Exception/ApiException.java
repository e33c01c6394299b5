/*
 * Unchecked exception that carries the IBaseResponse of a failed server call. getMsg and getCode
 * read that response's detail and code, so both need a non-null response to have been passed in.
 */
package vchat.core.network.retrofit.Exception;

import vchat.core.network.retrofit.basemodel.IBaseResponse;

public class ApiException extends RuntimeException {
    IBaseResponse baseResponse;

    public ApiException(Throwable throwable,
        IBaseResponse baseResponse) {
        super(throwable);
        this.baseResponse = baseResponse;
    }

    public static final int MULTI_LOGIN_ERROR = 2006;


    public IBaseResponse getBaseResponse() {
        return baseResponse;
    }

    public String getMsg() {
        return baseResponse.getDetail();
    }


    public int getCode(){
        return baseResponse.getCode();
    }

}
