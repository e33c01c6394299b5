/*
 * Unchecked exception that only wraps a cause. Its constructor takes no response, so baseResponse
 * stays null unless code in this package assigns it.
 */
package vchat.core.network.retrofit.Exception;

import vchat.core.network.retrofit.basemodel.IBaseResponse;

public class UnknownException extends RuntimeException{
    IBaseResponse baseResponse;

    public UnknownException(Throwable throwable) {
        super(throwable);
    }

    public IBaseResponse getBaseResponse() {
        return baseResponse;
    }
}
