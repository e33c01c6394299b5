/*
 * Image upload reply holding the returned url and path strings.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * 上传图片返回
 */
@Keep
public class UploadImageResponse  extends BaseResponse {
    public String url;
    public String path;
}
