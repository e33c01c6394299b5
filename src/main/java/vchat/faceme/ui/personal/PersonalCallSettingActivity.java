/*
 * Shows one switch for the pre_video personal setting and keeps it in step with the server and the
 * cached user. The switch starts on when the cached user's preVideo is 1. Each toggle reports an
 * analytics event, then sends personalSetting with pre_video 1 for on or 2 for off, and only after
 * success writes the same value into the cached user and saves it.
 */
package vchat.faceme.ui.personal;

import android.os.Bundle;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.base.view.BaseActivity;
import vchat.common.http.HttpClient;
import vchat.common.manager.UserManager;
import vchat.common.report.ReportUtily;
import vchat.common.widget.CommonSwitchLayout;
import vchat.common.widget.CommonToolbar;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;
import vchat.core.network.retrofit.basemodel.BaseResponse;
import vchat.faceme.R;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/personal/call_setting")
public class PersonalCallSettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    CommonToolbar mToolbar;
    @BindView(R.id.csl)
    CommonSwitchLayout mCsl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_call_setting;
    }

    @Override
    protected int setStatusBarColor() {
        StatusBarUtil.setLightMode(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        //不做透明处理
        return R.color.common_white;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Any preVideo other than 1, such as 2, shows the switch off.
        mCsl.setTitle(getString(R.string.common_call_from_who))
                .setState(getString(R.string.common_personal_call_setting_negative), getString(R.string.common_personal_call_setting_positive), UserManager.getInstance().getUser().preVideo == 1)
                .addListener(this::saveState);

        mToolbar.leftClick(new CommonToolbar.LeftClickListener() {
            @Override
            public void click() {
                finish();
            }
        });
    }

    private void saveState(boolean state) {
        // The report is sent before the request, so it records the toggle whether or not the
        // server accepts it.
        HashMap<String, String> map = new HashMap<>();
        map.put("pa", "whocallPage_click_switchBtn");
        map.put("prevideo", state ? "on" : "off");
        ReportUtily.setCustomer("whoCallPage", map);

        Map params = new WeakHashMap();
        // Turning the switch on sends pre_video=1; turning it off sends 2.
        params.put("pre_video", state ? 1 : 2);
        HttpRequest request = new HttpRequest.Builder(this)
                .setParams(params)
                .setRetroMethod("personalSetting")
                .setSuccessCallback((ISuccessCallback<BaseResponse>) response -> {
                    // Uses the same 1/2 mapping as the request. Writing it only on success keeps
                    // the cached value matching what the server accepted, and save() stores it so
                    // the screen reads the new value the next time it opens.
                    UserManager.getInstance().getUser().preVideo = state ? 1 : 2;
                    UserManager.getInstance().save();
                })
                .build();
        HttpClient.getInstance().sendRequest(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
