/*
 * Pairs a view that receives the login result with a presenter that fetches user info.
 */
package vchat.faceme.ui.start;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;

public interface StartContract {
    interface View extends IBaseView<Presenter> {
        void checkLogin(boolean loginResult);
    }

    interface Presenter extends IBasePresenter {
        void getUserInfo();
    }
}
