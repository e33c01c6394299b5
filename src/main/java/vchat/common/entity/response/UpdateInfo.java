/*
 * Update description parsed by Gson: a force flag, new and old version codes and names, a download
 * url, info text and a platform code. LaunchConfigModel.UpdateModel extends this class, so the
 * launch config's update block has the same fields.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * 更新
 */
@Keep
public class UpdateInfo extends BaseResponse{

    /**是否强制更新*/
    @SerializedName("is_force")
    public int isForce;
    @SerializedName("new_version")
    public int newVersionCode;
    @SerializedName("old_version")
    public int oldVersionCode;
    public String url;
    @SerializedName("new_version_name")
    public String newVersionName;
    @SerializedName("old_version_name")
    public String oldVersionName;
    public String info;
    public int platform;
}
