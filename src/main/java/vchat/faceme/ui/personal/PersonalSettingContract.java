/*
 * Contract between the profile-editing screen and its presenter: the presenter uploads and saves
 * profile changes, and the view learns through the two success callbacks when the server has
 * accepted them.
 */
package vchat.faceme.ui.personal;

import java.io.File;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;
import vchat.common.entity.response.UploadImageResponse;

public interface PersonalSettingContract {

    interface View extends IBaseView<Presenter> {
        void uploadAvatarSuccess(UploadImageResponse result);

        void updateUserSuccess();
    }

    interface Presenter extends IBasePresenter {
        void uploadAvatar(File file);

        /**
         * Second step after uploadAvatar: records the uploaded image as the user's avatar.
         */
        void updateAvatar(UploadImageResponse result);

        void updateSex(int sex);

        void updateNickname(String nickname);
    }

}
