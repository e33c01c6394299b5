/*
 * Requests a login verification code for a phone number: it sends countyCode and telephone through
 * the shared HttpClient under the loginMobile retrofit method, and on success tells the view so
 * the screen can move on.
 */
package vchat.faceme.ui.login;

import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.base.BasePresent;
import vchat.common.http.HttpClient;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;
import vchat.core.network.retrofit.basemodel.BaseResponse;

public class LoginMobilePresenter extends BasePresent<LoginMobileContract.View> implements LoginMobileContract.Presenter {


    public LoginMobilePresenter(LoginMobileContract.View view) {
        super(view);
    }

    @Override
    public void getVerificationCode(String countyCode, String mobile) {
        // The activity passes the dial code without its plus sign and the number without spaces.
        Map<String, String> params = new WeakHashMap<>();
        params.put("countyCode", countyCode);
        params.put("telephone", mobile);

        HttpRequest request = new HttpRequest.Builder(getContext())
                .setRetroMethod("loginMobile")
                .setParams(params)
                .setSuccessCallback(new ISuccessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The response body is not read; only its success arrival matters.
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
