/*
 * Sends profile edits to the server and keeps the locally saved user in step with it. An avatar
 * takes two requests: uploadAvatar rotates, downsamples and base64-encodes the image and sends it
 * as "uploadPic", and that request's success callback hands the response to updateAvatar, which
 * sets it through "personalSetting". Sex and nickname each take one "personalSetting" request. In
 * every case UserManager is changed and saved only inside the success callback, and only after
 * that is the view notified.
 */
package vchat.faceme.ui.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.base.BasePresent;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.http.HttpClient;
import vchat.common.manager.UserManager;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;

public class PersonalSettingPresenter extends BasePresent<PersonalSettingContract.View>
        implements PersonalSettingContract.Presenter {

    public PersonalSettingPresenter(PersonalSettingContract.View view) {
        super(view);
    }

    @Override
    public void start() {

    }

    @Override
    public void uploadAvatar(File file) {
        Map<String, String> params = new WeakHashMap<>();
        params.put("file_name", file.getName());
        // The whole image is decoded, compressed and encoded on the calling thread before the
        // request is built.
        params.put("file_base", compressBitmap2String(file));

        HttpRequest request = new HttpRequest.Builder(getContext())
                .showWaitingDialog(true)
                .setRetroMethod("uploadPic")
                .setParams(params)
                .setSuccessCallback((ISuccessCallback<UploadImageResponse>) result -> updateAvatar(result))
                .build();
        HttpClient.getInstance().sendRequest(request);
    }

    @Override
    public void updateAvatar(UploadImageResponse avatar) {
        Map<String, String> params = new WeakHashMap<>();
        // The server is sent the response's path, while the local user stores its url, which the
        // view also loads.
        params.put("avatar", avatar.path);

        HttpRequest request = new HttpRequest.Builder(getContext())
                .setRetroMethod("personalSetting")
                .setParams(params)
                .setSuccessCallback(result -> {
                    UserManager.getInstance().getUser().avatar = avatar.url;
                    UserManager.getInstance().save();
                    mView.uploadAvatarSuccess(avatar);
                })
                .build();
        HttpClient.getInstance().sendRequest(request);
    }

    @Override
    public void updateSex(int sex) {
        Map params = new WeakHashMap<>();
        params.put("sex", sex);

        HttpRequest request = new HttpRequest.Builder(getContext())
                .setRetroMethod("personalSetting")
                .setParams(params)
                .setSuccessCallback(result -> {
                    // The local value changes only after the server accepts it, so a failed
                    // request leaves the old value on screen.
                    UserManager.getInstance().getUser().sex = sex;
                    UserManager.getInstance().save();
                    mView.updateUserSuccess();
                })
                .build();
        HttpClient.getInstance().sendRequest(request);

    }

    @Override
    public void updateNickname(String nickname) {
        Map params = new WeakHashMap<>();
        params.put("nickname", nickname);

        HttpRequest request = new HttpRequest.Builder(getContext())
                .setRetroMethod("personalSetting")
                .setParams(params)
                .setSuccessCallback(result -> {
                    UserManager.getInstance().getUser().nickname = nickname;
                    UserManager.getInstance().save();
                    mView.updateUserSuccess();
                })
                .build();
        HttpClient.getInstance().sendRequest(request);
    }

    private String compressBitmap2String(File file) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // 旋转图片
        int degree = ImageUtils.getRotateDegree(file.getPath());
        // Rotating by the EXIF degree around the centre turns the image upright before it is
        // sized.
        bitmap = ImageUtils.rotate(bitmap, degree, 0.5f, 0.5f);
        // 压缩图片
        int sampleSize = bitmap.getByteCount() / 1024 / 1024;
        int[] size = ImageUtils.getSize(file);
        int samplePixel = Math.max(size[0] / 300, size[1] / 300);
        sampleSize = Math.min(sampleSize, samplePixel);
        if (sampleSize > 1) {
            bitmap = ImageUtils.compressBySampleSize(bitmap, sampleSize, true);
        }
        // Encodes as JPEG at quality 100, then recycles the bitmap because only the bytes are
        // needed from here on.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bitmap.recycle();
        return EncodeUtils.base64Encode2String(bos.toByteArray());
    }
}
