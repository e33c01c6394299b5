/*
 * Blacklist-removal reply that carries a contact weight value.
 */
package vchat.common.entity.response;

import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * des:  黑名单删除返回
 */

public class DelBlockResponse extends BaseResponse {
    public int weight;
}
