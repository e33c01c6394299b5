package vchat.core.network.retrofit.basemodel;

/**
 * The data of a reply: every response entity extends it. code 200 is success; detail carries the
 * server's message when it is not.
 */
public class BaseResponse implements IBaseResponse {

    private int code;

    private String detail;

    public BaseResponse() {
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getDetail() {
        return detail;
    }

    @Override
    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public boolean isSuccess() {
        return code == STATUS_OK;
    }
}
