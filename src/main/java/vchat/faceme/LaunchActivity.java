/*
 * Launch screen that does its work in init and then closes. It starts ConfigInitService, then
 * routes a logged-in user to /app/start and anyone else to /app/start_video. For a logged-in user
 * it also reports the login with the user id.
 */
package vchat.faceme;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.base.view.BaseActivity;
import vchat.common.manager.UserManager;
import vchat.common.report.ReportUtily;
import vchat.faceme.service.ConfigInitService;

/**
 * 闪屏页
 */
@Route(path = "/app/launch")
public class LaunchActivity extends BaseActivity {

    private static final String LOG_TAG = LaunchActivity.class.getSimpleName();

    //权限
    private static final int PERMISSION_REQ_ID = 22;
    private static final String[] REQUESTED_PERMISSIONS = {
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_CONTACTS",
            "android.permission.READ_PHONE_STATE"
    };

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The service starts before routing, so configuration loading begins on every launch
        // whichever screen follows.
        startService(new Intent(LaunchActivity.this, ConfigInitService.class));
        if (UserManager.getInstance().checkLogin()) {
            jumpToNormalStartActivity();
            // Reporting runs after navigation, and any exception it throws is only printed, so a
            // failing report cannot block the route.
            try {
                ReportUtily.setLogin(1, String.valueOf(UserManager.getInstance().getUser().userId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            jumpToVideoStartActivity();
        }
        // Finishing removes this screen from the back stack, so going back from the next screen
        // does not return here.
        finish();
    }


    private void jumpToVideoStartActivity() {
        ARouter.getInstance().build("/app/start_video").navigation();
    }

    private void jumpToNormalStartActivity() {
        ARouter.getInstance().build("/app/start").navigation();
    }


}
