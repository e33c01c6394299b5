package vchat.core.network.retrofit.basemodel;

/**
 * The server's envelope: {"code": int, "msg": string, "data": {...}}; code 200 is success.
 */
public class BaseResult<T> {

    private int code;

    private String msg;

    private T data;

    public BaseResult() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
