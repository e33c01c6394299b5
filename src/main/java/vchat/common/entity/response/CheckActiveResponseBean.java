package vchat.common.entity.response;

import androidx.annotation.Keep;

import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * des:  检验冷激活bean
 */
@Keep
public class CheckActiveResponseBean extends BaseResponse {

    /**
     * active : 激活状态
     */

    public int active;
}
