/*
 * ARouter interceptor that holds navigation to the face video route carrying a contact until
 * camera, storage and audio permissions are granted. Routes without that path and extra pass
 * straight through. When the permissions are missing, a PermissionHelper on the top activity asks
 * for the camera, storage and microphone groups. Its success listener resumes the navigation and
 * its failure listener interrupts it.
 */
package vchat.faceme;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.orhanobut.logger.Logger;

import vchat.common.helper.PermissionHelper;

/**
 * ARouter 权限检查拦截器
 * 说明：由于权限请求都是在 Activity 里进行的，此处的权限验证可行性待商议
 */
@Interceptor(name = "权限检查拦截器", priority = 8)
public class ArouterPermissionInterceptor implements IInterceptor {

    private static final String TAG = "ArouterPermissionInterceptor";

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Both conditions must hold: the same path without a contact_bean extra is not checked.
        // Every branch ends in onContinue or onInterrupt, because ARouter holds the navigation
        // until its callback is called.
        if (
                postcard.getPath().equals("/video/face_video") &&
                        postcard.getExtras().getParcelable("contact_bean") != null)
        {
            //检查 CAMERA 相关权限
            if (PermissionUtils.isGranted(
                    "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.RECORD_AUDIO"
            )) {
                Logger.t(TAG).i("已授权 CAMERA 相关权限");
                callback.onContinue(postcard);
            } else {
                Logger.t(TAG).i("未授权 CAMERA 相关权限");
                // The request runs on whatever activity ActivityUtils reports as on top, since an
                // interceptor has no activity of its own.
                new PermissionHelper(ActivityUtils.getTopActivity())
                        .addSuccessListener(new PermissionHelper.PermissionSuccessListener() {
                            @Override
                            public void play() {
                                callback.onContinue(postcard);
                            }
                        })
                        .addFailListener((isAlwaysDeny, denyList) ->
                                callback.onInterrupt(new Throwable("CAMERA permission miss")))
                        .requestPermission(
                                "android.permission-group.CAMERA",
                                "android.permission-group.STORAGE",
                                "android.permission-group.MICROPHONE"
                        );
            }
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        Logger.t(TAG).i("init");
    }
}
