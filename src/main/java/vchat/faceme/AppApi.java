/*
 * Retrofit service interface with one GET call that emits the launch configuration wrapped in
 * BaseNetResult.
 */
package vchat.faceme;

import io.reactivex.Observable;

import retrofit2.http.GET;

import vchat.common.entity.LaunchConfigModel;
import vchat.common.network.BaseNetResult;

public interface AppApi {

    /**
     * 获取START配置
     */
    @GET("/common/commonApi/AppStart")
    public Observable<BaseNetResult<LaunchConfigModel>> getLaunchConfig();
}
