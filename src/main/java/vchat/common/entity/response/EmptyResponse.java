package vchat.common.entity.response;

import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * des:  用来接收空返回
 */

public class EmptyResponse extends BaseResponse {
}
