/*
 * Defines the calls between the profile-fill screen and its presenter: the view asks to upload an
 * avatar file and to save nickname, avatar and sex, and the presenter reports each success back.
 */
package vchat.faceme.ui.personal;

import java.io.File;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;
import vchat.common.entity.response.UploadImageResponse;

public interface PersonalFillContract {

  interface View extends IBaseView<Presenter> {

    void uploadAvatarSuccess(UploadImageResponse response);

    void personalSettingSuccess();
  }

  interface Presenter extends IBasePresenter {

    void personalSetting(String userNick, String avatar, int sex, String avatarUrl);

    void uploadAvatar(File file);
  }
}
