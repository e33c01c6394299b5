/*
 * Splash screen that asks its presenter for the user's info, waits three seconds, then sends the
 * user either to the profile-fill screen or to home, and closes itself half a second later. The
 * presenter reports the outcome through checkLogin, which sets mIsLogin. The three-second task
 * reads that flag to decide whether to start the user-init service. Both delayed tasks are posted
 * to the decor view's handler, and onDestroy clears that handler.
 */
package vchat.faceme.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.base.view.MvpActivity;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.service.UserInfoInitService;
import vchat.core.application.AppManager;
import vchat.faceme.R;
import vchat.faceme.service.CheckUpdateService;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/start")
public class StartActivity extends MvpActivity<StartPresenter> implements StartContract.View {
    /**
     * Starts false and is set only by checkLogin, so it stays false until the presenter answers.
     */
    private boolean mIsLogin = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }


    @Override
    protected int setStatusBarColor() {
        StatusBarUtil.setTranslucent(this);
        return R.color.common_transparent;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The request starts before the delay is scheduled, so its answer can arrive inside the
        // three-second wait.
        mPresenter.getUserInfo();
        getWindow().getDecorView().postDelayed(() -> {
            ConfigInfo.LoginConfig login = ConfigManager.getInstance().getConfigs().login;
            UserInfo user = UserManager.getInstance().getUser();
            // Navigation happens only while AppManager still reports this activity as current.
            if (AppManager.getAppManager().currentActivity() == this) {
                if (login == null) {
                    jumpToPersonalFillActivity();
                } else {
                    // Home is chosen when the prompt is hidden, or when skipping is allowed and
                    // skipedUser equals the user's telephone. For example, isShow true, isSkip
                    // true and a matching phone goes home. Any other case falls through to the
                    // profile check.
                    if (login.isShow && (!login.isSkip || !TextUtils.equals(login.skipedUser, user.telephone))) {
                        // An empty nickname or sex 0 counts as an incomplete profile.
                        if (TextUtils.isEmpty(user.nickname) || user.sex == 0)
                            jumpToPersonalFillActivity();
                        else ARouter.getInstance().build("/app/home").navigation();
                    } else ARouter.getInstance().build("/app/home").navigation();
                }
            }

            // False means the request failed or had not answered when this task ran.
            if (!mIsLogin) {
                try {
                    startService(new Intent(this, UserInfoInitService.class));
                } catch (Exception e) {
                    // If starting the service throws, initRongYun is called directly with the
                    // cached user.
                    UserManager.getInstance().initRongYun(UserManager.getInstance().getUser());
                }
            }
            startService(new Intent(this, CheckUpdateService.class));
        }, 3000);

        // Runs 500 ms after the routing task, so the splash closes only after navigation has been
        // requested.
        getWindow().getDecorView().postDelayed(() -> AppManager.getAppManager().finishActivity(this), 3500);
    }

    private void jumpToPersonalFillActivity() {
        ARouter.getInstance()
                .build("/app/personal/fill")
                .navigation();
    }

    @Override
    protected void onDestroy() {
        // Removes pending delayed tasks so they cannot navigate or start services after
        // destruction.
        getWindow().getDecorView().getHandler().removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected StartPresenter getPresenter() {
        return new StartPresenter(this);
    }

    @Override
    public void checkLogin(boolean loginResult) {
        mIsLogin = loginResult;
    }

}
