/*
 * Shows the video home screen: a GLSurfaceView camera preview whose frames pass through a face
 * beauty and sticker renderer, plus beauty and sticker panels opened by buttons. CameraRenderer
 * drives the GL thread and calls back into this fragment. The fragment forwards surface, frame and
 * camera-switch events to the FURenderer, and when a surface is created it restores saved beauty
 * settings from the database and the sticker held in the static tempFaceBean. Permissions gate the
 * camera: onResume starts it only when audio, camera and storage are granted, and otherwise shows
 * a no-permission overlay and leaves the camera buttons inert. Clicks pass through
 * SingleClickAspect before onClick_aroundBody0 handles them.
 */
package vchat.video.view;

import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.faceunity.FURenderer;
import com.faceunity.entity.Effect;
import com.faceunity.entity.Filter;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

import vchat.common.aspectj.SingleClickAspect;
import vchat.common.base.view.StartFragment;
import vchat.common.event.PersonalClickEvent;
import vchat.common.greendao.DbManager;
import vchat.common.greendao.faceu.FaceBean;
import vchat.common.greendao.faceu.TempFaceBean;
import vchat.common.helper.PermissionHelper;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.report.ReportUtily;
import vchat.common.util.PCUtil;
import vchat.common.widget.dialog.CommonDialog;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.core.application.AppManager;
import vchat.core.util.BuildTypeUtil;
import vchat.video.R;
import vchat.video.faceunity.entity.BeautyParameterModel;
import vchat.video.faceunity.renderer.CameraRenderer;

/**
 * 视频主页：相机预览、美颜与贴纸面板
 */
public class HomeFragment extends StartFragment
        implements View.OnClickListener,
        CameraRenderer.OnRendererStatusListener,
        FURenderer.OnFUDebugListener,
        FURenderer.OnTrackingStatusChangedListener,
        FURenderer.EffectSelectListener {

    /**
     * Milliseconds, since showDescription hands it to postDelayed.
     */
    private static final int DESC_SHOW_LENGTH = 1500;
    private static final int createDelay = 0;

    // onClick 的连接点，交给 SingleClickAspect 做防重复点击
    private static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * The host activity must implement this, because the panel handlers cast getActivity() to it
     * and any other host throws ClassCastException on the first panel toggle.
     */
    public interface HomeInterface {
        void setContactsButtonVisibility(int visibility);
    }

    protected BeautyPanel mBeautyPanel;
    protected EffectPanel mEffectPanel;
    protected TextView mEffectDescription;

    GLSurfaceView mGLSurfaceView;
    private FURenderer mFURenderer;

    private byte[] mFuNV21Byte;
    TextView mDescriptionText;

    LinearLayout effectContainer;
    LinearLayout beautyContainer;

    private boolean isBackCamera = false;
    private TextView mTvPermissionName;
    private TextView mTvPermissionDesc;
    private TextView mTvNoPermission;
    private AppCompatImageView mIvPersonal;
    private ConstraintLayout mClNoCamPermission;
    /**
     * True at start and whenever the last onResume found all required permissions granted. False
     * while the no-permission overlay is up, which makes the three camera buttons return early.
     */
    private boolean isPermissionRequestHide = true;

    protected CameraRenderer mCameraRenderer;

    private PermissionHelper mHelper;
    /**
     * Cleared after the first delayed onResume check, and picks the delay used for that first
     * check.
     */
    private boolean isFirstAdded = true;

    /**
     * Static, so the chosen sticker outlives this fragment instance. effectSelect writes it and
     * setFaceArguments reads it each time a GL surface is created.
     */
    public static TempFaceBean tempFaceBean;

    static {
        // preClinit must run first so that onClickJoinPoint exists before any click.
        preClinit();
        tempFaceBean = new TempFaceBean();
    }

    /**
     * Builds the single static join point that describes onClick's execution and is reused for
     * every click.
     */
    private static void preClinit() {
        Factory factory = new Factory("HomeFragment.java", HomeFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "vchat.video.view.HomeFragment", "android.view.View", "v", "",
                        "void"), 202);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_home, container, false);
        mGLSurfaceView = view.findViewById(R.id.csv);
        mDescriptionText = view.findViewById(R.id.effect_desc_text);
        effectContainer = view.findViewById(R.id.effect_container);
        beautyContainer = view.findViewById(R.id.beauty_container);
        mTvPermissionName = view.findViewById(R.id.tv_permission_name);
        mTvPermissionDesc = view.findViewById(R.id.tv_permission_desc);
        mTvNoPermission = view.findViewById(R.id.tv_no_permission);
        mClNoCamPermission = view.findViewById(R.id.cl_no_cam_permission);

        //设置GLSurfaceView的版本，这里2.0
        mGLSurfaceView.setEGLContextClientVersion(2);
        // The renderer owns the camera and reports the GL lifecycle and each frame back through
        // this fragment's OnRendererStatusListener methods.
        mCameraRenderer = new CameraRenderer(getActivity(), mGLSurfaceView, this);
        mGLSurfaceView.setRenderer(mCameraRenderer);
        // Frames are drawn only on requestRender, not continuously.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        //按下时收起贴纸面板
        view.findViewById(R.id.effect_container_switch).setOnTouchListener((v, event) -> {
            // Only ACTION_DOWN acts. Returning true for every action consumes the whole gesture,
            // so it is not passed on.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getActivity() != null) {
                    ((HomeInterface) getActivity()).setContactsButtonVisibility(View.VISIBLE);
                }
                report("mirror_hide_maskBar");
                ////隐藏底部滑动布局
                effectContainer.setVisibility(View.GONE);
            }
            return true;
        });

        view.findViewById(R.id.beauty_container_switch).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getActivity() != null) {
                    ((HomeInterface) getActivity()).setContactsButtonVisibility(View.VISIBLE);
                }
                report("mirror_hide_beautyBar");
                ////隐藏底部滑动布局
                beautyContainer.setVisibility(View.GONE);
            }
            return true;
        });

        mIvPersonal = view.findViewById(R.id.iv_personal);
        mIvPersonal.setOnClickListener(this);
        mIvPersonal.bringToFront();
        // Places the button below the status bar with top margin = status bar height + 7dp. For
        // example, a 24px bar at density 3 gives 24 + 21 = 45px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvPersonal.getLayoutParams();
            lp.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(7);
            mIvPersonal.setLayoutParams(lp);
        }

        BarUtils.getStatusBarHeight();
        mIvPersonal.setOnLongClickListener(v -> {
            // In production the long press is not consumed and no dialog appears. Other builds
            // offer a logout dialog.
            if (BuildTypeUtil.isProduction()) return false;

            new CommonDialog(getActivity()).setTitle("退出登录")
                    .setContent("2019-03-13 20:55")
                    .addCancelListener("开玩笑=_=", () -> {
                        ToastUtils.showLong("撤销");
                    })
                    .addConfirmListener(null, () -> {
                        // Kicks the session out, then finishes the host activity.
                        PCUtil.kickOut();
                        AppManager.getAppManager().finishActivity(getActivity());
                    }).show(false, true);
            return true;
        });

        view.findViewById(R.id.iv_switch_camera).setOnClickListener(this);
        view.findViewById(R.id.iv_face_up).setOnClickListener(this);
        view.findViewById(R.id.iv_face_effect).setOnClickListener(this);

        // Tracks at most two faces and loads no default sticker here, because setFaceArguments
        // loads one on the GL thread. No EGL context of its own is created, so its GL work runs
        // inside the CameraRenderer callbacks below.
        mFURenderer = new FURenderer.Builder(getActivity())
                .maxFaces(2)
                .inputTextureType(1)
                .createEGLContext(false)
                .needReadBackImage(false)
                .defaultEffect(null)//不设置默认道具
                .setOnFUDebugListener(this)
                .setOnTrackingStatusChangedListener(this)
                .build();

        // Routes sticker choices to effectSelect, which stores them in tempFaceBean.
        mFURenderer.setListener(this);//设置监听

        //滑动布局
        mBeautyPanel = new BeautyPanel(beautyContainer, mFURenderer, description -> showDescription("", DESC_SHOW_LENGTH));
        mEffectPanel = new EffectPanel(effectContainer, mFURenderer, (description) -> {

        });

        // Raised in this order so the beauty panel ends up above the sticker panel.
        effectContainer.bringToFront();
        beautyContainer.bringToFront();

        RongyunUtily.getInstance().handlerOfflineMessageList();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Packs the fragment, view and join point in the order OnClickClosure casts them. The
        // aspect's clickFilterHook decides whether the closure, and so onClick_aroundBody0, runs.
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        Object[] state = {this, v, point};
        aspect.clickFilterHook(new OnClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Holds the actual click handling and is reached only through OnClickClosure. Each branch logs
     * a report event first. The three camera buttons then stop if permissions were missing at the
     * last onResume.
     */
    static final void onClick_aroundBody0(HomeFragment fragment, View v, JoinPoint point) {
        int id = v.getId();
        if (id == R.id.iv_personal) {
            fragment.report("mirror_enter_personCenter");
            EventBus.getDefault().post(new PersonalClickEvent(true));
        } else if (id == R.id.iv_switch_camera) {
            ////切换镜头
            fragment.report("mirror_switch_camera");
            if (!fragment.isPermissionRequestHide) return;
            //申请权限，通过后切换
            fragment.mHelper = new PermissionHelper(fragment.getActivity())
                    .addFailListener((deny, permission) -> fragment.showDenyText(permission))
                    .addSuccessListener(fragment::switchCamera)
                    .requestPermission("android.permission-group.CAMERA", "android.permission-group.STORAGE",
                            "android.permission-group.MICROPHONE");

        } else if (id == R.id.iv_face_up) {
            ////设置美颜
            fragment.report("mirror_click_beautyBtn");
            if (!fragment.isPermissionRequestHide) return;

            fragment.mHelper = new PermissionHelper(fragment.getActivity())
                    .addFailListener((deny, permission) -> fragment.showDenyText(permission))
                    .addSuccessListener(() -> {
                        // Reopens the camera before toggling. The contacts button visibility is
                        // taken from the panel's state before the toggle: a shown panel gives
                        // VISIBLE and is then hidden, while a hidden panel gives GONE and is then
                        // shown.
                        fragment.mCameraRenderer.openCameraAgain();
                        ((HomeInterface) fragment.getActivity()).setContactsButtonVisibility(fragment.beautyContainer.isShown() ? View.VISIBLE : View.GONE);
                        fragment.beautyContainer.setVisibility(!fragment.beautyContainer.isShown() ? View.VISIBLE : View.GONE);
                    }).requestPermission("android.permission-group.CAMERA", "android.permission-group.STORAGE",
                            "android.permission-group.MICROPHONE");

        } else if (id == R.id.iv_face_effect) {
            ////设置贴纸
            fragment.report("mirror_click_maskBtn");
            if (!fragment.isPermissionRequestHide) return;

            fragment.mHelper = new PermissionHelper(fragment.getActivity())
                    .addFailListener((deny, permission) -> fragment.showDenyText(permission))
                    .addSuccessListener(() -> {
                        fragment.mCameraRenderer.openCameraAgain();
                        ((HomeInterface) fragment.getActivity()).setContactsButtonVisibility(fragment.effectContainer.isShown() ? View.VISIBLE : View.GONE);
                        // Same toggle as the beauty panel. Neither button closes the other panel,
                        // so both can be open at once.
                        fragment.effectContainer.setVisibility(!fragment.effectContainer.isShown() ? View.VISIBLE : View.GONE);
                    }).requestPermission("android.permission-group.CAMERA", "android.permission-group.STORAGE",
                            "android.permission-group.MICROPHONE");
        }

    }


    /**
     * Reached only after a successful permission request. The renderer later reports the new
     * camera through onCameraChange, which passes it to FURenderer.
     */
    private void switchCamera() {
        ////切换前后镜头
        isBackCamera = !isBackCamera;
        mCameraRenderer.changeCamera();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for permissions as soon as the view exists. onResume then uses the grants to decide
        // whether to start the camera.
        requestPermission();
    }

    public void requestPermission() {
        // The overlay's button retries the whole request and rebinds itself each time.
        mTvNoPermission.setOnClickListener(v -> requestPermission());
        ////动态权限适配
        mHelper = new PermissionHelper(getActivity())
                .addFailListener((deny, permission) -> {
                    showDenyText(permission);
                    checkNotification();
                })
                .addSuccessListener(this::checkNotification)
                .requestPermission("android.permission-group.MICROPHONE", "android.permission-group.CAMERA",
                        "android.permission-group.STORAGE", "android.permission-group.PHONE");
    }


    public void checkNotification() {
        PCUtil.checkNotification(getActivity());
    }

    /**
     * Fills the no-permission overlay with the denied permission's name, description and request
     * texts from the current helper. Does nothing until a helper exists.
     */
    private void showDenyText(String permission) {
        //显示权限被拒绝的提示
        if (mHelper != null) {
            mTvPermissionName.setText(mHelper.getPermissionDenied(permission));
            mTvPermissionDesc.setText(mHelper.getPermissionDesc(permission));
            mTvNoPermission.setText(mHelper.getPermissionRequest(permission));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //权限齐全时开启相机预览，否则显示无权限提示
        getView().postDelayed(() -> {
            if (PermissionUtils.isGranted("android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (mBeautyPanel.getBeautyControlView() != null) {
                    mBeautyPanel.getBeautyControlView().onResume();
                }
                if (mEffectPanel.getBeautyControlView() != null) {
                    mEffectPanel.getBeautyControlView().onResume();
                }
                ////开启美颜
                mFURenderer.setNeedFaceBeauty(true);
                // onCreate then onResume mirrors onPause followed by onDestroy in onPause, so the
                // camera is rebuilt on every resume.
                mCameraRenderer.onCreate();
                mCameraRenderer.onResume();
                isPermissionRequestHide = true;
                mClNoCamPermission.setVisibility(View.GONE);
            } else {
                isPermissionRequestHide = false;
                mClNoCamPermission.setVisibility(View.VISIBLE);
            }
            isFirstAdded = false;
        }, isFirstAdded ? createDelay : 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment leaves the foreground, and onResume recreates
        // it.
        mCameraRenderer.onPause();
        mCameraRenderer.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ////GL线程初始化绘制
        mFURenderer.onSurfaceCreated();
        // Runs on the GL thread, so the saved settings and the sticker load while the surface's GL
        // context is current.
        setFaceArguments();
    }

    private void setFaceArguments() {
        // Only the first stored FaceBean is used. With none stored, the renderer keeps its current
        // values and no sticker is loaded.
        List<FaceBean> list = DbManager.getInstance().queryAll(FaceBean.class);
        if (list == null || list.size() == 0) {
            return;
        }
        FaceBean faceBean = list.get(0);

        // Each value goes into both FURenderer's static fields and BeautyParameterModel's static
        // fields so the two holders agree.
        FURenderer.mFilterLevel = faceBean.mFilterLevel;
        Filter filter = new Filter(faceBean.filterName, faceBean.resId, faceBean.description, faceBean.filterType);
        FURenderer.mFilterName = filter;
        BeautyParameterModel.sFilterName = filter;
        FURenderer.mSkinDetect = faceBean.mSkinDetect;
        BeautyParameterModel.sSkinDetect = faceBean.mSkinDetect;
        FURenderer.mHeavyBlur = faceBean.mHeavyBlur;
        BeautyParameterModel.sHeavyBlur = faceBean.mHeavyBlur;
        FURenderer.mBlurLevel = faceBean.mBlurLevel;
        BeautyParameterModel.sBlurLevel = faceBean.mBlurLevel;
        FURenderer.mColorLevel = faceBean.mColorLevel;
        BeautyParameterModel.sColorLevel = faceBean.mColorLevel;
        FURenderer.mRedLevel = faceBean.mRedLevel;
        BeautyParameterModel.sRedLevel = faceBean.mRedLevel;
        FURenderer.mEyeBright = faceBean.mEyeBright;
        BeautyParameterModel.sEyeBright = faceBean.mEyeBright;
        FURenderer.mToothWhiten = faceBean.mToothWhiten;
        BeautyParameterModel.sToothWhiten = faceBean.mToothWhiten;
        FURenderer.mFaceShape = faceBean.mFaceShape;
        BeautyParameterModel.sFaceShape = faceBean.mFaceShape;
        FURenderer.mFaceShapeLevel = faceBean.mFaceShapeLevel;
        BeautyParameterModel.sFaceShapeLevel = faceBean.mFaceShapeLevel;
        FURenderer.mEyeEnlarging = faceBean.mEyeEnlarging;
        BeautyParameterModel.sEyeEnlarging = faceBean.mEyeEnlarging;
        FURenderer.mCheekThinning = faceBean.mCheekThinning;
        BeautyParameterModel.sCheekThinning = faceBean.mCheekThinning;
        FURenderer.mIntensityChin = faceBean.mIntensityChin;
        BeautyParameterModel.sIntensityChin = faceBean.mIntensityChin;
        FURenderer.mIntensityForehead = faceBean.mIntensityForehead;
        BeautyParameterModel.sIntensityForehead = faceBean.mIntensityForehead;
        FURenderer.mIntensityNose = faceBean.mIntensityNose;
        BeautyParameterModel.sIntensityNose = faceBean.mIntensityNose;
        FURenderer.mIntensityMouth = faceBean.mIntensityMouth;
        BeautyParameterModel.sIntensityMouth = faceBean.mIntensityMouth;
        // The sticker comes from the static tempFaceBean rather than the database, so it survives
        // fragment recreation only through that field.
        mFURenderer.mDefaultEffect = new Effect(tempFaceBean.effectBundleName, tempFaceBean.effectResId, tempFaceBean.effectPath, tempFaceBean.effectMaxFace, tempFaceBean.effectType, tempFaceBean.effectDescription);
        mFURenderer.loadEffect();
        mFURenderer.setNeedFaceBeauty(true);
    }

    private FaceBean getFaceBean() {
        List<FaceBean> list = DbManager.getInstance().queryAll(FaceBean.class);
        if (list == null || list.isEmpty()) {
            return new FaceBean();
        }
        return list.get(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public int onDrawFrame(byte[] cameraNV21Byte, int cameraTextureId, int cameraWidth, int cameraHeight, float[] mtx, long timeStamp) {

        return mFURenderer.onDrawFrame(cameraNV21Byte, cameraTextureId, cameraWidth, cameraHeight);
    }

    @Override
    public void onSurfaceDestroy() {
        mFURenderer.onSurfaceDestroyed();
    }

    @Override
    public void onCameraChange(int currentCameraType, int cameraOrientation) {
        mFURenderer.onCameraChange(currentCameraType, cameraOrientation);
    }

    @Override
    public void onFpsChange(double fps, double renderTime) {

    }

    @Override
    public void onTrackingStatusChanged(int status) {

    }

    //视图滚动相关
    @Override
    public boolean isScrollToBottom() {
        // True only when both panels are hidden.
        return !effectContainer.isShown() && !beautyContainer.isShown();
    }

    @Override
    public boolean isHorizontalScrollable() {
        // True when either panel is on screen, the inverse of isScrollToBottom.
        return effectContainer.isShown() || beautyContainer.isShown();
    }

    /**
     * Clears and hides the description, and is posted by showDescription.
     */
    private Runnable effectDescriptionHide = new Runnable() {
        @Override
        public void run() {
            mEffectDescription.setText("");
            mEffectDescription.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Empty text is ignored. Removing the pending hide first makes each call restart the timer:
     * with time 1500, calls at 0 ms and 1000 ms keep the text shown until 2500 ms.
     */
    protected void showDescription(String str, int time) {
        if (TextUtils.isEmpty(str)) return;
        mEffectDescription.removeCallbacks(effectDescriptionHide);
        mEffectDescription.setVisibility(View.VISIBLE);
        mEffectDescription.setText(str);
        mEffectDescription.postDelayed(effectDescriptionHide, time);
    }

    private TextDrawable getNicknameDrawable() {
        String nickname = UserManager.getInstance().getUser().getNickname();
        if (nickname.length() > 1) {
            nickname = nickname.substring(0, 1);
        }
        return TextDrawable.builder().beginConfig()
                .useFont(Typeface.DEFAULT_BOLD)
                .width(SizeUtils.dp2px(170))
                .height(SizeUtils.dp2px(170))
                .endConfig()
                .buildRound(nickname.toUpperCase(), ContextCompat.getColor(getActivity(), R.color.common_gray_f5));
    }

    @Override
    public void effectSelect(Effect effect) {
        // A null effect clears only the bundle name, and the other fields keep the previous
        // sticker's values.
        if (effect == null) {
            tempFaceBean.effectBundleName = "";
        } else {
            tempFaceBean.effectBundleName = effect.bundleName();
            tempFaceBean.effectResId = effect.resId();
            tempFaceBean.effectPath = effect.path();
            tempFaceBean.effectMaxFace = effect.maxFace();
            tempFaceBean.effectType = effect.effectType();
            tempFaceBean.effectDescription = effect.description();

        }
    }


    /**
     * Every analytics event here is sent as MirrorPage, with the event name under the key "pa".
     */
    private void report(String pa) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pa", pa);
        ReportUtily.setCustomer("MirrorPage", params);
    }
}
