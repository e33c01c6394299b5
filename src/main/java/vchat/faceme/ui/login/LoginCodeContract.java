/*
 * Pairs the view and presenter for the code-entry login step: the presenter resends codes and
 * submits code logins, and the view hears the results.
 */
package vchat.faceme.ui.login;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;

public interface LoginCodeContract {

    interface View extends IBaseView<Presenter> {
        void loginSuccess();
        void loginFailed(String msg);
        void getVerificationCodeSuccess();
    }

    interface Presenter extends IBasePresenter {
        void loginCode(String countyCode, String countyName, String loginMobile, String loginCode);
        void getVerificationCode(String countyCode, String loginMobile);
    }
}
