/*
 * Pairs the phone-entry screen with a presenter that requests a verification code and reports
 * success back.
 */
package vchat.faceme.ui.login;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;

public interface LoginMobileContract {

    interface View extends IBaseView<Presenter> {
        void getVerificationCodeSuccess();
    }

    interface Presenter extends IBasePresenter {
        void getVerificationCode(String countyCode, String mobile);
    }
}
