package vchat.common.network;

import vchat.core.util.GsonUtil;

/**
 * The server's envelope for the legacy BaseNetManager path: {"code": int, "msg": string,
 * "data": {...}}; code 200 is success.
 */
public class BaseNetResult<T> {

    public int code;

    public String msg;

    public T data;

    /**
     * The test screen shows the result as this text.
     */
    @Override
    public String toString() {
        return GsonUtil.ObjectToString(this);
    }
}
