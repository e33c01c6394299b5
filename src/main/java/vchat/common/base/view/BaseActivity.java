/*
 * Base activity that fixes the setup order in a final onCreate and hands subclasses a layout id
 * plus an init hook. It keeps a progress dialog, registers itself with AppManager and lets the
 * Back key be handled first by keyBack. It also shows an update dialog from ConfigManager's update
 * info and sends custom report events tagged with a stored page name. MobclickAgent is told of
 * every resume and pause.
 */
package vchat.common.base.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.report.ReportUtily;
import vchat.common.service.UserInfoInitService;
import vchat.common.widget.dialog.UpdateDialog;
import vchat.core.application.AppManager;
import vchat.core.widget.CustomProgressDialog;
import vchat.support.utils.StatusBarUtil;

public abstract class BaseActivity extends RxAppCompatActivity {

    public Context context;
    Unbinder mUnbinder;
    private CustomProgressDialog mProgressDialog;
    public UpdateDialog mUpdateDialog;

    private String reportPageName;

    /**
     * Final, so subclasses hook in only through getLayoutId and init, reached via onBaseCreate.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only below API level 26; from then on the manifest or subclass
        // decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ARouter.getInstance().inject(this);
        onChangeStatusBar();
        context = this;
        int layoutId = getLayoutId();
        // A layout id of 0 skips setContentView, leaving the subclass to set its own content.
        if (layoutId != 0)
            setContentView(layoutId);
        // Created before any caller can reach showProgress or dismissProgress, both of which
        // dereference the dialog without a null check.
        initProgressDialog();
        AppManager.getAppManager().addActivity(this);
        Logger.i(BaseActivity.this.getClass().getName());
        // Bound after setContentView so ButterKnife finds the inflated views; the Unbinder is
        // released in onDestroy.
        mUnbinder = ButterKnife.bind(this);
        onBaseCreate(savedInstanceState);
    }


    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
        init(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected boolean keyBack() {
        return false;
    }

    protected Context getViewContext() {
        return context;
    }

    protected void showToast(String toast) {
        ToastUtils.showShort(toast);
    }

    protected void showToast(int toast) {
        ToastUtils.showShort(toast);
    }

    protected String getTextViewText(TextView textView) {
        return textView.getText().toString().trim();
    }

    private void initProgressDialog() {
        mProgressDialog = CustomProgressDialog.createDialog(this);
    }

    public void showProgress() {
        if (mProgressDialog.isShowing()) {
            return;
        }
        Logger.d("show wait dialog");
        // A finishing activity never shows the dialog, which avoids showing a window for a closing
        // activity.
        if (isFinishing()) {
            return;
        }
        mProgressDialog.show();
    }

    public void dismissProgress() {
        if (mProgressDialog.isShowing()) {
            Logger.d("dismiss wait dialog");
            mProgressDialog.dismiss();
        }
    }

    /**
     * After state restore the user data is reinitialised through UserInfoInitService; if starting
     * the service throws, the RongYun connection is set up directly for the current user.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            Intent intent = new Intent(this, UserInfoInitService.class);
            startService(intent);
        } catch (Exception e) {
            UserManager.getInstance().initRongYun(UserManager.getInstance().getUser());
        }
    }

    protected void onDestroy() {
        // Dismissed before super.onDestroy, while the window still exists.
        dismissProgress();
        super.onDestroy();
        // Cleared after destroy, so getViewContext and BasePresent.getContext return null from
        // then on.
        context = null;
        mUnbinder.unbind();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Back is consumed when keyBack returns true; every other key, and Back when keyBack returns
     * false, goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        boolean result;
        boolean isDigested = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isDigested = keyBack();
        }
        if (isDigested) {
            result = consumed;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Colour comes from setStatusBarColor, black unless a subclass overrides it.
     */
    protected void onChangeStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, setStatusBarColor()));
    }

    @ColorRes
    protected int setStatusBarColor() {
        return android.R.color.black;
    }

    public void showUpdateDialog() {
        // Only the activity on top of AppManager's stack shows the dialog.
        if (AppManager.getAppManager().currentActivity().equals(this)) {
            //不升级
            if (ConfigManager.getInstance().getUpdateInfo().newVersionCode <= ConfigManager
                    .getInstance().getUpdateInfo().oldVersionCode) {
                return;
            }
            String content = "";
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getUpdateInfo().info)) {
                content = ConfigManager.getInstance().getUpdateInfo().info;
            }
            // The dialog is created once and reused, so its content text is the info from the
            // first call.
            if (mUpdateDialog == null) {
                mUpdateDialog = new UpdateDialog(this).setContent(content);
                mUpdateDialog.addConfirmListener(() -> {
                    // An empty URL makes confirm just dismiss; otherwise the URL is opened with
                    // ACTION_VIEW and the dialog stays.
                    if (TextUtils.isEmpty(ConfigManager.getInstance().getUpdateInfo().url)) {
                        mUpdateDialog.dismiss();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ConfigManager.getInstance().getUpdateInfo().url));
                    BaseActivity.this.startActivity(intent);
                });
            }
            mUpdateDialog.show(true, ConfigManager.getInstance().getUpdateInfo().isForce == 0);
        }
    }

    public void setReportPageName(String name) {
        this.reportPageName = name;
    }

    /**
     * Uses the page name stored by setReportPageName or by the last four-argument call.
     */
    public void report(String name) {
        report(reportPageName, name, null);
    }

    public void report(String name, HashMap<String, String> map) {
        report(reportPageName, name, map);
    }

    public void report(String statName, String name) {
        report(statName, name, null);
    }

    public void report(String statName, String name, HashMap<String, String> map) {
        // Stored before validation, so even an empty statName replaces the page name that later
        // one- and two-argument calls use.
        this.reportPageName = statName;
        if (TextUtils.isEmpty(this.reportPageName) || TextUtils.isEmpty(name)) {
            return;
        }

        if (map == null) {
            map = new HashMap<>();
        }
        // Writes into the caller's map; report("home", "open") sends {pa=open} under "home".
        map.put("pa", name);

        ReportUtily.setCustomer(statName, map);
    }
}
