/*
 * Pairs the blacklist view and presenter: delBlock unblocks a user, and delBlockSuccess hands the
 * same userId and position back.
 */
package vchat.faceme.ui.personal;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;

public interface PersonalBlacklistContract {

    interface View extends IBaseView<Presenter> {

        void delBlockSuccess(long userId, int position);

    }

    interface Presenter extends IBasePresenter {

        void delBlock(long userId, int position, String telephone);

    }

}
