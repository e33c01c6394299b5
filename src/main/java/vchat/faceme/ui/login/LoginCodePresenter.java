/*
 * Drives the code-entry login screen by turning user input into HTTP requests and mapping the
 * responses onto view callbacks. Each method builds a string parameter map, wraps it in an
 * HttpRequest that names a retrofit method, and hands it to the shared HttpClient. A successful
 * code login stores the user, picks the next screen from the profile and the login config, then
 * tells the view. A failed login forwards the response detail. Resending a code reuses the same
 * loginMobile call as the phone-entry screen.
 */
package vchat.faceme.ui.login;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.base.BasePresent;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.http.HttpClient;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.IFailedCallback;
import vchat.core.network.retrofit.ISuccessCallback;
import vchat.core.network.retrofit.basemodel.BaseResponse;

public class LoginCodePresenter extends BasePresent<LoginCodeContract.View> implements LoginCodeContract.Presenter {

    public LoginCodePresenter(LoginCodeContract.View view) {
        super(view);
    }

    @Override
    public void loginCode(String countyCode, String countyName, String loginMobile, String loginCode) {

        // The keys are the server's field names, so the phone number goes out as telephone and the
        // code as verification_code.
        Map<String, String> params = new WeakHashMap<>();
        params.put("countyCode", countyCode);
        params.put("countyName", countyName);
        params.put("telephone", loginMobile);
        params.put("verification_code", loginCode);

        HttpRequest request = new HttpRequest.Builder(getContext())
                .setRetroMethod("loginCode")
                .setParams(params)
                .setSuccessCallback(new ISuccessCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        // The user is stored before any routing, and loginSuccess runs only after
                        // navigation has started on either branch.
                        UserManager.getInstance().login(result);
                        // For example, an empty nickname with sex 1, isShow true and a skipedUser
                        // holding a different number sends the user to the fill page; a null login
                        // config always goes home.
                        ConfigInfo.LoginConfig login = ConfigManager.getInstance().getConfigs().login;
                        // Profile incomplete and the fill page is enabled for this user
                        if ((TextUtils.isEmpty(result.nickname) || result.sex == 0) && login !=null && login.isShow && !TextUtils.equals(login.skipedUser, result.telephone)) {
                            ARouter.getInstance().build("/app/personal/fill").navigation();
                        } else {
                            ARouter.getInstance().build("/app/home").navigation();
                        }
                        mView.loginSuccess();
                    }
                })
                .setFailedCallback(new IFailedCallback<BaseResponse>() {
                    @Override
                    public void onFailed(BaseResponse result) {
                        mView.loginFailed(result.getDetail());
                    }
                })
                .build();

        HttpClient.getInstance().sendRequest(request);

    }

    @Override
    public void getVerificationCode(String countyCode, String loginMobile) {

        Map<String, String> params = new WeakHashMap<>();
        params.put("telephone", loginMobile);
        params.put("countyCode", countyCode);

        // Only a success callback is set, so the view is told when a code was sent and of nothing
        // else.
        HttpRequest request = new HttpRequest.Builder(getContext())
                .setRetroMethod("loginMobile")
                .setParams(params)
                .setSuccessCallback(new ISuccessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        mView.getVerificationCodeSuccess();
                    }
                })
                .build();

        HttpClient.getInstance().sendRequest(request);

    }

    @Override
    public void start() {

    }
}
