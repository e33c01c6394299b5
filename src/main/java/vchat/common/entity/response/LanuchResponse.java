package vchat.common.entity.response;

import androidx.annotation.Keep;

import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * Description:获取启动配置
 */
@Keep
public class LanuchResponse extends BaseResponse {
}
