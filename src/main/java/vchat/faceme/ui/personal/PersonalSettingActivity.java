/*
 * Profile-editing screen at "/app/personal/setting" where the user changes avatar, nickname and
 * sex and sees their phone number. Each tap opens a dialog. A new avatar comes either from a
 * camera route, which returns a "filePath" extra through onActivityResult, or from the album
 * through the TakePhoto library, which returns through takeSuccess. Both paths hand a File to
 * PersonalSettingPresenter, which talks to the server and then calls uploadAvatarSuccess or
 * updateUserSuccess. Those callbacks post UserInfoUpdateEvent so listening screens redraw, and
 * updateUserSuccess also redraws this screen from UserManager.
 */
package vchat.faceme.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import vchat.common.base.view.MvpActivity;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.event.UserInfoUpdateEvent;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.UserManager;
import vchat.common.report.ReportUtily;
import vchat.common.util.CharUtil;
import vchat.common.widget.dialog.CommonEditDialog;
import vchat.common.widget.dialog.ImagePickDialog;
import vchat.common.widget.dialog.SexSelectDialog;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.core.imageloader.ImageLoaderUtil;
import vchat.faceme.R;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/personal/setting")
public class PersonalSettingActivity extends MvpActivity<PersonalSettingPresenter> implements PersonalSettingContract.View,
        InvokeListener, TakePhoto.TakeResultListener {
    @BindView(R.id.iv_avatar)
    AppCompatImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;

    /**
     * Holds the pending TakePhoto call while a runtime permission request is in flight, so
     * onRequestPermissionsResult can resume it; onDestroy clears it.
     */
    private InvokeParam mInvokeParam;
    /**
     * getTakePhoto creates this lazily, and the same instance then handles both the pick and its
     * result.
     */
    private TakePhoto mTakePhoto;
    private final int REQUEST_ALBUM_CODE = 200;
    private final int REQUEST_CAMERA_CODE = 300;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting;
    }

    @Override
    protected int setStatusBarColor() {
        StatusBarUtil.setLightMode(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_white;
    }

    /**
     * The phone number is set only here because nothing on this screen changes it, while
     * updateUser runs again after each successful edit.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        updateUser();
        mTvMobile.setText(UserManager.getInstance().getUser().telephone);
    }

    private void updateUser() {
        mTvName.setText(UserManager.getInstance().getUser().getNickname());
        String sex;
        // Maps the stored code to a label: 1 is male, 2 is female, and any other value shows "not
        // set".
        switch (UserManager.getInstance().getUser().sex) {
            case 1:
                sex = getString(R.string.common_male);
                break;
            case 2:
                sex = getString(R.string.common_female);
                break;
            default:
                sex = getString(R.string.common_not_setting);
                break;
        }
        mTvSex.setText(sex);
        ImageLoaderUtil.getInstance().loadImageWithCircle(
                UserManager.getInstance().getUser().avatar, mIvAvatar, getNicknameDrawable());
    }

    @OnClick({R.id.iv_back, R.id.ll_avatar, R.id.ll_name, R.id.ll_sex})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ReportUtily.setCustomerPa("personCenterEditPage", "editPage_click_back");
                finish();
                break;
            case R.id.ll_avatar:
                ReportUtily.setCustomerPa("personCenterEditPage", "editPage_click_photoBtn");
                // Offers camera or album; each choice first requests its permission groups through
                // PermissionHelper and starts the pick only from the success listener.
                new ImagePickDialog(this)
                        .show(true, true)
                        .addClickListener(new ImagePickDialog.ClickListener() {
                            @Override
                            public void startCamera() {
                                new PermissionHelper(PersonalSettingActivity.this)
                                        .addSuccessListener(() -> PersonalSettingActivity.this.startCamera())
                                        .requestPermission("android.permission-group.CAMERA", "android.permission-group.STORAGE");
                            }

                            @Override
                            public void startAlbum() {
                                new PermissionHelper(PersonalSettingActivity.this)
                                        .addSuccessListener(() -> PersonalSettingActivity.this.selectPic())
                                        .requestPermission("android.permission-group.STORAGE");
                            }
                        });
                break;
            case R.id.ll_name:
                ReportUtily.setCustomerPa("personCenterEditPage", "editPage_click_nickNameBtn");
                // Opens with the current nickname filled in; the confirmed text goes to the
                // presenter, and the label changes only after the server accepts it.
                CommonEditDialog nickNameDialog = new CommonEditDialog(30, 1, this)
                        .setTitle(getString(R.string.common_fill_nickname))
                        .setContent(UserManager.getInstance().getUser().getNickname())
                        .show(false, true)
                        .addConfirmListener(null, nickname -> {
                            mPresenter.updateNickname((String) nickname);
                        });
                // Asks the dialog to show the keyboard 100 ms later, once the dialog has been
                // shown, posting through a view's handler.
                mIvAvatar.postDelayed(() -> nickNameDialog.showSoftInput(), 100);
                break;
            case R.id.ll_sex:
                ReportUtily.setCustomerPa("personCenterEditPage", "editPage_click_genderBtn");
                // The dialog opens with the current sex code selected and hands the chosen Integer
                // to the presenter.
                new SexSelectDialog(UserManager.getInstance().getUser().sex, this)
                        .show(false, true)
                        .addConfirmListener(null, sex -> mPresenter.updateSex((Integer) sex));
                break;
        }
    }

    /**
     * Same badge as in PersonalFragment: the first character of the nickname, or "#" when
     * CharUtil.isChineseOrEnglish rejects it, in white bold 40 dp text on a round primary-blue
     * background.
     */
    private Drawable getNicknameDrawable() {
        String nickname = UserManager.getInstance().getUser().getNickname();
        if (nickname.length() > 1) {
            nickname = nickname.substring(0, 1);
        }
        if (!CharUtil.isChineseOrEnglish(nickname)) {
            nickname = "#";
        }
        return TextDrawable.builder().beginConfig()
                .useFont(Typeface.DEFAULT_BOLD)
                .fontSize(SizeUtils.dp2px(40))
                .textColor(Color.WHITE)
                .endConfig()
                .buildRound(nickname, ContextCompat.getColor(this, R.color.common_color_primary_blue));
    }

    private void selectPic() {
        int maxNum = 1; // 最大选图数目
        // A multiple-pick call capped at one image; its result goes through onActivityResult into
        // TakePhoto and then to takeSuccess.
        getTakePhoto().onPickMultiple(maxNum);
    }

    private void startCamera() {
        // Starts the camera route for a result, passing width 600 and height 800 extras; the
        // answer comes back to onActivityResult under REQUEST_CAMERA_CODE.
        ARouter.getInstance().build("/camera/camera")
                .withInt("width", 600)
                .withInt("height", 800)
                .navigation(this, REQUEST_CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first forwarded to TakePhoto so that album picks reach takeSuccess; this
        // class handles the camera result below.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);

        // Only a successful camera result is used, and only when the returned path names a file
        // that exists.
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("filePath");
            File file = new File(filePath);
            if (FileUtils.isFileExists(file)) {
                mPresenter.uploadAvatar(file);
            }
        }
    }

    private TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            // Wrapping the implementation in TakePhotoInvocationHandler routes its calls through
            // invoke() for permission checks; TakePhotoImpl reports results back to this activity
            // as its listener.
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler
                    .of(this).bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }

    // -------------------------------- Presenter -----------------------------

    @Override
    protected PersonalSettingPresenter getPresenter() {
        return new PersonalSettingPresenter(this);
    }

    /**
     * Empty override, so pointer-capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    // -------------------------------- View -----------------------------

    @Override
    public void uploadAvatarSuccess(UploadImageResponse result) {
        // Shows the new avatar at once from the response URL, which the presenter has already
        // saved on the user.
        ImageLoaderUtil.getInstance().loadImageWithCircle(result.url, mIvAvatar, getNicknameDrawable());
        EventBus.getDefault().post(new UserInfoUpdateEvent());
    }

    @Override
    public void updateUserSuccess() {
        // The event lets listeners such as PersonalFragment redraw; updateUser then refreshes this
        // screen's own labels from the saved user.
        EventBus.getDefault().post(new UserInfoUpdateEvent());
        updateUser();
    }

    @Override
    public void onBackPressed() {
        ReportUtily.setCustomerPa("personCenterEditPage", "editPage_click_hardware_back");
        super.onBackPressed();
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means a permission request is pending, so the call is kept in mInvokeParam
        // and resumed when the answer arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.mInvokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets TakePhoto either run the stored call or report the denial, using the param that
        // invoke saved.
        PermissionManager.handlePermissionsResult(this, type, mInvokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Collects the original path of every returned image, but only the first is uploaded; with
        // the one-image cap in selectPic, that is the picked image.
        ArrayList<String> paths = new ArrayList<>();
        for (TImage image : result.getImages()) {
            paths.add(image.getOriginalPath());
        }
        File file = new File(paths.get(0));
        mPresenter.uploadAvatar(file);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onDestroy() {
        // Drops the TakePhoto references so they do not outlive the activity.
        mInvokeParam = null;
        mTakePhoto = null;
        super.onDestroy();
    }
}
