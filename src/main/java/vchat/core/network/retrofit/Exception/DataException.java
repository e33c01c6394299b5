/*
 * Unchecked exception that pairs a cause with the IBaseResponse it relates to; the response is
 * kept only for getBaseResponse to return.
 */
package vchat.core.network.retrofit.Exception;

import vchat.core.network.retrofit.basemodel.IBaseResponse;

public class DataException extends RuntimeException{
    IBaseResponse baseResponse;

    public DataException(Throwable throwable,
        IBaseResponse baseResponse) {
        super(throwable);
        this.baseResponse = baseResponse;
    }

    public IBaseResponse getBaseResponse() {
        return baseResponse;
    }
}
