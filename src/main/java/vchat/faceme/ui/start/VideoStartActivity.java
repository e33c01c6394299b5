/*
 * Intro screen that loads a start image and waits for one tap on the bottom view. That tap reports
 * a guide-start event, opens mobile login, starts the update-check service and closes the screen
 * through AppManager.
 */
package vchat.faceme.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.base.view.BaseActivity;
import vchat.common.report.ReportUtily;
import vchat.core.application.AppManager;
import vchat.core.imageloader.ImageLoaderUtil;
import vchat.faceme.R;
import vchat.faceme.service.CheckUpdateService;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/start_video")
public class VideoStartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_start;
    }

    @Override
    protected int setStatusBarColor() {
        StatusBarUtil.setTranslucent(this);
        return R.color.common_transparent;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The image comes from the app's mipmap resources, not from the network.
        ImageLoaderUtil.getInstance().loadImage(R.mipmap.bg_start_video, (ImageView) findViewById(R.id.iv));
        // All four steps run in order inside this single click handler.
        findViewById(R.id.bottom).setOnClickListener(v -> {
                    ReportUtily.setCustomerPa("First_GuideStart", "install_start");
                    ARouter.getInstance()
                            .build("/app/login_mobile")
                            .navigation();
                    startService(new Intent(this, CheckUpdateService.class));
                    AppManager.getAppManager().finishActivity(this);
                }
        );
    }
}
