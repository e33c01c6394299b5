/*
 * Contract for response data objects: a status code and a detail text, each with a setter, plus a
 * success check. GsonResponseBodyConverter fills the code and detail, and ApiException reads them.
 */
package vchat.core.network.retrofit.basemodel;

public interface IBaseResponse {
    /**
     * 请求服务器成功并返回了数据
     */
    int STATUS_OK = 200;
    /**
     * 请求服务器失败或者服务器返回了错误
     */
    int STATUS_DATA_ERROR = 1;
    /**
     * 网络错误
     */
    int STATUS_NET_ERROR = 2;

    /**
     * 未知错误
     */
    int STATUS_UNKNOWN_ERROR = 3;

    int getCode();

    void setCode(int code);

    String getDetail();

    void setDetail(String detail);

    boolean isSuccess();

}
