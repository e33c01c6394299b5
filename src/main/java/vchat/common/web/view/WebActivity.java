/*
 * Shows a web page in a fragment under the activity's own title bar, and switches a loading view
 * between loading, error and content states when ErrorPageEvent messages arrive on the main
 * thread. init reads the launch bundle, registers with EventBus, publishes its TakePhoto instance
 * through the static WebChromeClientImpl.takePhoto, shows the loading view and then adds the web
 * fragment. Photo picks and permission results come back through the TakePhoto listener methods
 * and onActivityResult, and are passed on to the delegate's chrome client. The back key and the
 * left icon hand navigation to the page's goReferrer script while no error is shown, and finish
 * the activity once one is. onDestroy clears the static photo handle and unregisters from
 * EventBus.
 */
package vchat.common.web.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.base.view.BaseActivity;
import vchat.common.event.ErrorPageEvent;
import vchat.common.manager.UserManager;
import vchat.common.util.ResUtil;
import vchat.common.web.WebUtil;
import vchat.common.web.chromeclient.WebChromeClientImpl;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.fragment.WebDelegateImpl;
import vchat.common.widget.LoadingView;
import vchat.core.application.AppManager;
import vchat.core.util.SLHashMap;
import vchat.support.utils.StatusBarUtil;
import vchat.video.R;

public class WebActivity extends BaseActivity implements TakePhoto.TakeResultListener,InvokeListener {
    /**
     * Stays null when the intent carries no bundle; setFragment parses it without a null check.
     */
    String mUrl = null;
    String mDefaultTitle = "";
    boolean mFixScreenOrientation = true;
    //设置cookie信息
    SLHashMap mCookies = null;
    String mUserAgent;
    @BindView(R.id.icon_right)
    ImageView icon_right;
    @BindView(R.id.icon_right_two)
    ImageView icon_right_two;
    @BindView(R.id.text_title)
    TextView text_title;
    WebDelegateImpl mWebDelegate;
    LoadingView loadingView;
    //照相相关
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * True while the error view is shown; it decides whether back finishes the activity or runs
     * the page's back script.
     */
    private boolean isShowError = false;
    @Override
    public int getLayoutId() {
        return R.layout.common_activity_goods_web;
    }

    @Override
    protected int setStatusBarColor() {
        // Light mode gives dark status bar icons on the white colour returned below, and the top
        // margin keeps content clear of the status bar.
        StatusBarUtil.setLightMode(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));//手机状态栏的高度

        return R.color.common_white;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be bound before init touches text_title, and registering here pairs with the
        // unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);


        Bundle bundle = getIntent().getBundleExtra(WebConstant.key_bundle);
        if (bundle != null) {
            mUrl = bundle.getString(WebConstant.key_url);
            // The "" default keeps the TextUtils check at the end of init meaningful when no title
            // was sent.
            mDefaultTitle = bundle.getString(WebConstant.key_defaultwebtitle, "");
            mFixScreenOrientation = bundle.getBoolean(WebConstant.key_screenorientation, true);
            mCookies = (SLHashMap) bundle.getSerializable(WebConstant.key_cookie);
            mUserAgent = bundle.getString(WebConstant.key_useragent);
        } //获取webView传递的参数
        // Static, so the chrome client can start camera or gallery picks through this activity; it
        // is reset to null in onDestroy.
        WebChromeClientImpl.takePhoto = getTakePhoto();
        loadingView = new LoadingView(this,R.id.layout_frame_root);
        // The loading view stays up until an ErrorPageEvent of type 2 dismisses it or one of type
        // 3 swaps it for the error view.
        loadingView.displayLoadView();
        setFragment();

        if (!TextUtils.isEmpty(mDefaultTitle)) {
            text_title.setText(mDefaultTitle);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void setFragment() {
        FrameLayout frameLayout = findViewById(R.id.fragment_container);
        // Clears the container before a new delegate is added into it.
        frameLayout.removeAllViews();
        // The token goes only to the app's own pages.
        if (WebUtil.isAppServer(Uri.parse(mUrl))) {
            mUrl += "#" + UserManager.getInstance().getUser().token;
        }
        mWebDelegate = WebDelegateImpl.create(mUrl, mDefaultTitle, mCookies, mUserAgent);
        // The delegate is given this activity's title TextView to work with.
        mWebDelegate.hasBar = false;
        mWebDelegate.setText_title(text_title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, mWebDelegate);
        fragmentTransaction.commit();
    }


    @OnClick(R.id.icon_left)
    public void exit() {
        // With the error view up the activity finishes; otherwise the page's goReferrer script
        // handles going back, and the activity stays open.
        if(isShowError){
            AppManager.getAppManager().finishActivity(this);
        }else{
            mWebDelegate.loadUrl("javascript:goReferrer()");
        }

    }

    /**
     * 手机按返回键
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the system's default back action never runs
        // here.
        if(isShowError){
            AppManager.getAppManager().finishActivity();
        }else{
            mWebDelegate.loadUrl("javascript:goReferrer()");
        }
    }

    public void showLoadingError() {
       // Retry clears the error flag, shows the loading view again and reloads the page; the title
       // is emptied while the error shows.
       loadingView.displayErrorView(R.mipmap.icon_network_error, ResUtil.getString(context, R.string.core_network_error),
                new LoadingView.Retry() {
                    @Override
                    public void retry() {
                        isShowError = false;
                        showLoading();
                        mWebDelegate.reload();
                    }
                });
       isShowError = true;
       text_title.setText("");
    }

    public void showLoading(){
        loadingView.displayLoadView();
    }

    public void showLoadingDone(){
        loadingView.dismissLayoutView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorPageEvent pageEvent) {
        // Type 3 means a load error and type 2 means the load is done; any other type is ignored.
        if(pageEvent.type == 3){
            showLoadingError();
        }else if(pageEvent.type == 2){
            showLoadingDone();
        }
    }


    @Override
    public void takeSuccess(TResult result) {
        if (mWebDelegate.getWebChromeClient() != null) {
            // Every picked image's original path is collected, but only the first one is passed to
            // the chrome client.
            ArrayList<String> paths = new ArrayList<>();
            for (TImage image: result.getImages()) {
                paths.add(image.getOriginalPath());
            }
            mWebDelegate.getWebChromeClient().getPhotoFiles(paths.get(0));
        }

    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (mWebDelegate.getWebChromeClient() != null) {
            // Failure and cancel both call notGetPhoto, so the page side learns that no photo came
            // back.
            mWebDelegate.getWebChromeClient().notGetPhoto();
        }


    }

    @Override
    public void takeCancel() {
        if (mWebDelegate.getWebChromeClient() != null) {
            mWebDelegate.getWebChromeClient().notGetPhoto();
        }

    }

    @Override
    public void showProgress() {
        super.showProgress();
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TakePhoto sees the result first; the chrome client then gets the same result for its own
        // requests.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);

        if (mWebDelegate.getWebChromeClient() != null) {
            mWebDelegate.getWebChromeClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        WebChromeClientImpl.takePhoto = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is in progress, so the call is kept for
        // onRequestPermissionsResult to resume.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam saved by invoke to carry on with, or drop, the pending photo call.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created on first use, wrapped by TakePhotoInvocationHandler with this activity as
            // its InvokeListener, so invoke checks permissions before each call goes through.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
}
