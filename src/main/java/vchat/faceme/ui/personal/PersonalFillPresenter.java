/*
 * Sends the profile-fill requests through HttpClient, each built with HttpRequest.Builder from a
 * named retro method and a parameter map, and passes success results to the view. uploadAvatar
 * shrinks and base64-encodes the image before sending it, with a waiting dialog shown.
 * personalSetting sends the nickname, sex and an optional avatar path. On success it updates,
 * saves and broadcasts the local user, then opens home.
 */
package vchat.faceme.ui.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

import vchat.common.base.BasePresent;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.event.UserInfoUpdateEvent;
import vchat.common.http.HttpClient;
import vchat.common.manager.UserManager;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;
import vchat.core.network.retrofit.basemodel.BaseResponse;

public class PersonalFillPresenter extends BasePresent<PersonalFillContract.View>
    implements PersonalFillContract.Presenter {

  public PersonalFillPresenter(
      PersonalFillContract.View view) {
    super(view);
  }

  @Override
  public void start() {

  }

  @Override
  public void personalSetting(String userNick, String avatar, int sex, String avatarUrl) {
    Map<String, Object> params = new WeakHashMap<>();
    params.put("nickname", userNick);
    // An empty path means no new avatar, so the key is left out.
    if (!TextUtils.isEmpty(avatar)){
      params.put("avatar", avatar);
    }

    params.put("sex", sex);
    HttpRequest httpRequest = new HttpRequest.Builder(getContext()).showWaitingDialog(false)
        .setRetroMethod("personalSetting")
        .setParams(params)
        .setSuccessCallback((ISuccessCallback<BaseResponse>) result -> {
          // The view only schedules its delayed finish, so the local user is still updated and
          // saved here, a UserInfoUpdateEvent is posted and home is opened.
          mView.personalSettingSuccess();
          if (!TextUtils.isEmpty(avatarUrl)) {
            UserManager.getInstance().getUser().avatar = avatarUrl;
          }
          UserManager.getInstance().getUser().sex = sex;
          UserManager.getInstance().getUser().nickname = userNick;
          UserManager.getInstance().save();
          EventBus.getDefault().post(new UserInfoUpdateEvent());
          ARouter.getInstance().build("/app/home").navigation();
        }).build();
    HttpClient.getInstance().sendRequest(httpRequest);
  }

  @Override
  public void uploadAvatar(File file) {
    Map<String, String> params = new WeakHashMap<>();
    params.put("file_name", file.getName());
    // The image is sent as a base64 JPEG string beside its file name.
    params.put("file_base", compressBitmap2String(file));
    HttpRequest httpRequest = new HttpRequest.Builder(getContext()).showWaitingDialog(true)
        .setRetroMethod("uploadPic")
        .setParams(params)
        .setSuccessCallback((ISuccessCallback<UploadImageResponse>) result -> {
          mView.uploadAvatarSuccess(result);
        })
        .build();
    HttpClient.getInstance().sendRequest(httpRequest);
  }

  private String compressBitmap2String(File file) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The file is decoded, then rotated by the degree ImageUtils reads from it.
    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
    int degree = ImageUtils.getRotateDegree(file.getPath());
    bitmap = ImageUtils.rotate(bitmap, degree, 0.5f, 0.5f);
    // The downsampling factor is the smaller of the bitmap size in whole MiB and the larger image
    // side divided by 300 px. A 3000x4000 ARGB_8888 photo is 48,000,000 bytes, or 45 MiB, against
    // max(10, 13) = 13, so the factor is 13. A 600x800 photo gives min(1, 2) = 1 and is left
    // unsampled.
    int sampleSize = bitmap.getByteCount() / 1024 / 1024;
    int[] size = ImageUtils.getSize(file);
    int samplePixel = Math.max(size[0] / 300, size[1] / 300);
    sampleSize = Math.min(sampleSize, samplePixel);
    if (sampleSize > 1) {
      bitmap = ImageUtils.compressBySampleSize(bitmap, sampleSize, true);
    }
    // Encoded as a full-quality JPEG; the bitmap is recycled once its bytes are in bos.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
    bitmap.recycle();
    return EncodeUtils.base64Encode2String(bos.toByteArray());
  }
}
