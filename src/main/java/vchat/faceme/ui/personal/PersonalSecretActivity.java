/*
 * Privacy-settings screen reached at "/app/personal/secret", with a back button and a row that
 * opens the blacklist screen. BaseActivity asks it for the layout id and status-bar colour and
 * calls init; the layout needs no setup, so init is empty.
 */
package vchat.faceme.ui.personal;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;

import vchat.common.base.view.BaseActivity;
import vchat.faceme.R;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/personal/secret")
public class PersonalSecretActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_secret;
    }

    @Override
    protected int setStatusBarColor() {
        // Before returning white as the status-bar colour resource, it also sets the bar to light
        // mode and pushes the content down by the bar's height.
        StatusBarUtil.setLightMode(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_white;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * ButterKnife binds both ids to this one handler, and the switch tells them apart by view id.
     */
    @OnClick({R.id.iv_back, R.id.ll_black_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_black_list:
                ARouter.getInstance().build("/app/personal/blacklist").navigation();
                break;
        }
    }
}
