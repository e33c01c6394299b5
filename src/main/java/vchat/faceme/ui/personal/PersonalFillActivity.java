/*
 * Collects a nickname, gender and avatar for the logged-in user and submits them through
 * PersonalFillPresenter. A draft of the entries is stored as JSON in SPUtils under SP_KEY and tied
 * to the user's telephone. The draft is rewritten on each nickname edit, gender change and avatar
 * upload. init fills each field from UserManager's user first and falls back to the draft only
 * where that value is empty. Avatars come from the album through TakePhoto or from a routed camera
 * screen; they are previewed at once and uploaded, and the returned path and url are later passed
 * to personalSetting. A skip link, shown only when the login config allows it, goes home without
 * saving.
 */
package vchat.faceme.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import java.util.HashMap;
import java.util.List;

import vchat.common.base.view.MvpActivity;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.report.ReportUtily;
import vchat.common.util.CommonStringUtils;
import vchat.common.widget.dialog.ImagePickDialog;
import vchat.core.application.AppManager;
import vchat.core.imageloader.ImageLoaderUtil;
import vchat.faceme.R;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/personal/fill")
public class PersonalFillActivity extends MvpActivity<PersonalFillPresenter> implements
    PersonalFillContract.View, TakePhoto.TakeResultListener, InvokeListener {

  private static final int REQUEST_ALBUM_CODE = 200;
  /**
   * Request code for the routed camera screen; onActivityResult matches it to read the returned
   * file path.
   */
  private static final int REQUEST_CAMERA_CODE = 300;
  @BindView(R.id.iv_avatar) AppCompatImageView mIvAvatar;
  @BindView(R.id.rb_male) RadioButton mRbMale;
  @BindView(R.id.rb_female) RadioButton mRbFemale;
  @BindView(R.id.rg) RadioGroup mRg;
  @BindView(R.id.bt_finish) Button mBtFinish;
  @BindView(R.id.et_nickname) EditText mEtNickname;
  @BindView(R.id.tv_next) TextView mTvNext;
  private TakePhoto mTakePhoto;
  private InvokeParam mInvokeParam;
  /**
   * Server-side path of the uploaded avatar, sent as the avatar parameter. It stays empty until an
   * upload succeeds or a draft avatar is restored, and while empty the presenter leaves avatar
   * out.
   */
  private String mAvatarPath = "";
  /**
   * Avatar url returned by the upload. After a successful save it replaces the local user's
   * avatar; an empty value leaves that avatar unchanged.
   */
  private String mAvatarUrl = "";
  /**
   * Limit passed to CommonStringUtils.formatLengthLimitedString for the nickname.
   */
  private int mMaxLength = 30;
  /**是否改变了文本*/
  private boolean isChangeText;
  /**输入框编辑的位置*/
  private int mEditPosition;
  /**
   * SPUtils key of the JSON draft of User.
   */
  private final String SP_KEY = "personal_fill_activity_user";
  private User mUser;
  /**
   * True when the draft on disk belongs to the current telephone, which lets init use its values.
   */
  private boolean hasSaved = false;

  @Override protected int getLayoutId() {
    return R.layout.activity_personal_fill;
  }

  @Override protected int setStatusBarColor() {
    StatusBarUtil.setLightMode(this);
    BarUtils.addMarginTopEqualStatusBarHeight(this.findViewById(android.R.id.content));
    return R.color.common_white;
  }

  @Override protected void init(Bundle savedInstanceState) {
    // GsonUtils parses the stored string; a missing draft yields null and is replaced by an empty
    // User.
    String user = SPUtils.getInstance().getString(SP_KEY);
    mUser = GsonUtils.fromJson(user, User.class);
    if(mUser == null) {
      mUser = new User();
    }
    // A draft saved under another telephone is dropped and a fresh one is started for the current
    // telephone, so hasSaved stays false and its values are not used.
    if (TextUtils.equals(UserManager.getInstance().getUser().telephone, mUser.telePhone)) {
      hasSaved = true;
    } else {
      mUser = new User();
      mUser.telePhone = UserManager.getInstance().getUser().telephone;
    }


    // Gender icons are sized to 64dp and placed above the radio text; setCompoundDrawables draws
    // them only once their bounds are set.
    Drawable maleDrawable =
        ContextCompat.getDrawable(this, R.drawable.common_select_male);
    Drawable femaleDrawable =
        ContextCompat.getDrawable(this, R.drawable.common_select_female);
    if(maleDrawable != null) {
      maleDrawable.setBounds(0, 0, SizeUtils.dp2px(64), SizeUtils.dp2px(64));
    }

    if(femaleDrawable != null) {
      femaleDrawable.setBounds(0, 0, SizeUtils.dp2px(64), SizeUtils.dp2px(64));
    }

    mRbMale.setCompoundDrawables(null, maleDrawable, null, null);
    mRbFemale.setCompoundDrawables(null, femaleDrawable, null, null);
    // Each field prefers the value already on the account and uses the draft only when that value
    // is empty and the draft is this user's.
    if (!TextUtils.isEmpty(UserManager.getInstance().getUser().nickname)) {// 昵称
      mEtNickname.setText(UserManager.getInstance().getUser().nickname);
      mEtNickname.setSelection(UserManager.getInstance().getUser().nickname.length());
    } else {
      if (hasSaved) {
        mEtNickname.setText(mUser.nickname);
        mEtNickname.setSelection(mUser.nickname.length());
      }
    }

    if (!TextUtils.isEmpty(UserManager.getInstance().getUser().avatar)) {
      ImageLoaderUtil.getInstance().loadImageWithCircle(UserManager.getInstance().getUser().avatar,
          mIvAvatar, getNicknameDrawable());
    } else {
      if (hasSaved) {
        if (!TextUtils.isEmpty(mUser.avatar)) {
          // The draft's uploaded avatar is sent again on finish.
          mAvatarPath = mUser.avatar;
          ImageLoaderUtil.getInstance()
              .loadImageWithCircle(mUser.avatar, mIvAvatar, getNicknameDrawable());
        }
      }
    }
    // Sex codes are 1 male, 2 female and 0 unset. Any nonzero account value other than 1 checks
    // female, while a draft value of 0 leaves both buttons unchecked.
    if (UserManager.getInstance().getUser().sex != 0) {
      if (UserManager.getInstance().getUser().sex == 1) {
        mRbMale.setChecked(true);
      } else {
        mRbFemale.setChecked(true);
      }
    } else {
      if (hasSaved) {
        if (mUser.sex == 1) {
          mRbMale.setChecked(true);
        } else if (mUser.sex == 2) {
          mRbFemale.setChecked(true);
        }
      }
    }

    // Keeps the nickname within mMaxLength and the cursor where the user typed, then saves the
    // draft on each change.
    mEtNickname.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cursor position after the edit: typing one character at index 5 gives start 5 and count
        // 1, so 6. This is skipped while the watcher's own setText runs, so the replaced text does
        // not move the cursor.
        if (!isChangeText) {
          mEditPosition = count + start;
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Marks the re-entrant callbacks caused by the setText below.
        isChangeText = true;
        String text = CommonStringUtils.formatLengthLimitedString(s.toString(), mMaxLength);
        if (!TextUtils.equals(s.toString(), text)) {
          mEtNickname.setText(text);
        }

        // Clamps the cursor for cut text: with 31 characters cut to 30 and the cursor at 31, the
        // cursor goes to 30, so setSelection stays in range.
        if (mEditPosition > text.length()) {
          mEditPosition = text.length();
        }
        mEtNickname.setSelection(mEditPosition);
        isChangeText = false;
        mUser.nickname = text;
        SPUtils.getInstance().put(SP_KEY, GsonUtils.toJson(mUser));
      }
    });

    mEtNickname.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ReportUtily.setCustomerPa("personInfoSetPage", "personInfoPage_click_nickNameBtn");
      }
    });

    // Any id other than rb_female counts as male; the choice is reported and written to the draft.
    mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("pa", "personInfoPage_click_genderBtn");
        if (checkedId == R.id.rb_female) {
          mUser.sex = 2;
          data.put("gender", "female");
        } else {
          data.put("gender", "male");
          mUser.sex = 1;
        }
        ReportUtily.setCustomer("personInfoSetPage", data);
        SPUtils.getInstance().put(SP_KEY, GsonUtils.toJson(mUser));
      }
    });

    showNextButton();
  }

  private Drawable getNicknameDrawable() {
    return new ColorDrawable(ContextCompat.getColor(this, R.color.common_gray_f5));
  }

  private void showNextButton() {

    boolean skip;
    // The skip link is shown only when a login config exists and its isSkip is true.
    ConfigInfo.LoginConfig login = ConfigManager.getInstance().getConfigs().login;
    if (login == null || !login.isSkip) {
      skip = false;
    } else {
      skip = true;
    }
    mTvNext.setVisibility(skip ? View.VISIBLE : View.GONE);
  }

  @OnClick({R.id.bt_finish, R.id.iv_avatar, R.id.tv_next})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.bt_finish:
        ReportUtily.setCustomerPa("personInfoSetPage", "personInfoPage_click_doneBtn");
        // checkFinish guarantees one gender is checked, so the ternary maps male to 1 and female
        // to 2.
        if (checkFinish()) {
          mPresenter.personalSetting(mEtNickname.getText().toString().trim(), mAvatarPath,
              mRbMale.isChecked() ? 1 : 2, mAvatarUrl);
        }
        break;
      case R.id.iv_avatar:
        ReportUtily.setCustomerPa("personInfoSetPage", "personInfoPage_click_uploadBtn");
        // The camera needs the camera and storage permission groups, the album only storage; each
        // action runs only after PermissionHelper reports success.
        new ImagePickDialog(this).show(true, true).addClickListener(
            new ImagePickDialog.ClickListener() {
              @Override public void startCamera() {
                new PermissionHelper(PersonalFillActivity.this).addSuccessListener(() -> {
                  PersonalFillActivity.this.startCamera();
                }).requestPermission(Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE);
              }

              @Override public void startAlbum() {
                new PermissionHelper(PersonalFillActivity.this).addSuccessListener(() -> {
                  PersonalFillActivity.this.selectPic();
                }).requestPermission(Manifest.permission_group.STORAGE);
              }
            });
        break;
      case R.id.tv_next:
        ReportUtily.setCustomerPa("personInfoSetPage", "personInfoPage_click_skipBtn");
        // Records this telephone as the one that skipped, persists the configs and opens home.
        // This screen finishes one second later through a posted runnable that onDestroy can still
        // cancel.
        ConfigManager.getInstance().getConfigs().login.skipedUser = UserManager.getInstance().getUser().telephone;
        ConfigManager.getInstance().saveConfigs();
        ARouter.getInstance().build("/app/home").navigation();
        Activity activity = this;
        getWindow().getDecorView().postDelayed(new Runnable() {
          @Override
          public void run() {
            AppManager.getAppManager().finishActivity(activity);
          }
        }, 1000);
        break;
    }
  }

  private boolean checkFinish() {
    if (TextUtils.isEmpty(mEtNickname.getText().toString().trim())) {
      ToastUtils.showShort(getString(R.string.please_fill_nickname));
      return false;
    }
    if (!(mRbMale.isChecked() || mRbFemale.isChecked())) {
      ToastUtils.showShort(getString(R.string.pelease_fill_sex));
      return false;
    }
    return true;
  }

  private void selectPic() {
    // Album pick limited to one image; the result arrives in takeSuccess.
    getTakePhoto().onPickMultiple(1);
  }

  private void startCamera() {
    // Opens the camera route with height 800 and width 600 extras; its file path comes back in
    // onActivityResult under REQUEST_CAMERA_CODE.
    ARouter.getInstance()
        .build("/camera/camera")
        .withInt("height", 800)
        .withInt("width", 600)
        .navigation(this, REQUEST_CAMERA_CODE);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // TakePhoto receives every result first so album picks reach takeSuccess; the branch below
    // handles only the routed camera.
    getTakePhoto().onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK) {
      String filePath = data.getStringExtra("filePath");
      File file = new File(filePath);

      // The photo is shown before the upload, and is uploaded only if the file exists.
      ImageLoaderUtil.getInstance().loadImageWithCircle(filePath, mIvAvatar, null);
      if (FileUtils.isFileExists(file)) {
        mPresenter.uploadAvatar(file);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Lets TakePhoto resume the call held in mInvokeParam once the permission answer arrives.
    PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionManager.handlePermissionsResult(this, type, mInvokeParam, this);
  }

  @Override
  protected PersonalFillPresenter getPresenter() {
    return new PersonalFillPresenter(this);
  }

  @Override public void onPointerCaptureChanged(boolean hasCapture) {

  }

  /**
   * path is what personalSetting sends as avatar and url is what the local user shows. path also
   * goes into the draft, so a reopened screen can send it again.
   */
  @Override public void uploadAvatarSuccess(UploadImageResponse response) {
    mAvatarPath = response.path;
    mAvatarUrl = response.url;
    mUser.avatar = mAvatarPath;
    SPUtils.getInstance().put(SP_KEY, GsonUtils.toJson(mUser));
  }

  /**
   * Finishes after one second; the presenter opens home right after calling this.
   */
  @Override public void personalSettingSuccess() {
    Activity activity = this;
    getWindow().getDecorView().postDelayed(new Runnable() {
      @Override
      public void run() {
        AppManager.getAppManager().finishActivity(activity);
      }
    }, 1000);
  }

  @Override
  protected void onDestroy() {
    // Drops pending posted runnables, such as the delayed finish, before the activity is
    // destroyed.
    getWindow().getDecorView().getHandler().removeCallbacksAndMessages(null);
    mTakePhoto = null;
    mInvokeParam = null;
    super.onDestroy();
  }

  @Override
  public void takeSuccess(TResult result) {
    List<TImage> images = result.getImages();
    ArrayList<String> paths = new ArrayList<>();
    for (TImage image : images) {
      paths.add(image.getOriginalPath());
    }
    // onPickMultiple(1) yields one image, so the first original path is previewed and uploaded.
    File file = new File(paths.get(0));
    ImageLoaderUtil.getInstance()
        .loadImageWithCircle(file.getPath(), mIvAvatar, null);
    mPresenter.uploadAvatar(file);
  }

  @Override
  public void takeFail(TResult result, String msg) {

  }

  @Override
  public void takeCancel() {

  }

  private TakePhoto getTakePhoto(){
    if (mTakePhoto == null){
      // Created lazily and wrapped by TakePhotoInvocationHandler, which calls invoke to check
      // permissions before each TakePhoto call.
      mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
    }
    return mTakePhoto;
  }
  @Override
  public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
    PermissionManager.TPermissionType type= PermissionManager.checkPermission(TContextWrap.of(this),invokeParam.getMethod());
    // On WAIT the call is kept so onRequestPermissionsResult can replay it.
    if(PermissionManager.TPermissionType.WAIT.equals(type)){
      this.mInvokeParam=invokeParam;
    }
    return type;
  }

  /**
   * Draft shape serialised to SPUtils: telePhone ties it to an account, and sex uses the 0/1/2
   * codes.
   */
  private class User {
    String telePhone;
    String nickname = "";
    int sex = 0;
    String avatar = "";
  }
}
