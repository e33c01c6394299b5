/*
 * Builds the effect picker inside a given container: four buttons either clear the current effect
 * or switch between three effect categories, and each switch rebuilds the panel below them. Clicks
 * go through onClick, which hands a closure to SingleClickAspect, and the aspect invokes
 * onClickAroundBody to do the work. A category switch marks its indicator view, clears the panel,
 * adds a beauty control or a five-column effect grid backed by a new EffectRecyclerAdapter, and
 * then sets FURenderer flags for that category. Each click also sends an analytics event whose
 * page name depends on the activity in front.
 */
package vchat.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.faceunity.FURenderer;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import vchat.common.aspectj.DoubleClickEnable;
import vchat.common.aspectj.SingleClickAspect;
import vchat.common.report.ReportUtily;
import vchat.core.application.AppManager;
import vchat.video.R;
import vchat.video.faceunity.ui.BeautyControlView;
import vchat.video.faceunity.ui.adapter.EffectRecyclerAdapter;

/**
 * 选择滤镜控制面板
 */
public class EffectPanel implements View.OnClickListener {

    // Join point of onClick, handed to the click filter aspect
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initJoinPoints();
    }

    /**
     * Bit masks matched by position against the renderer's module code in initPermissions.
     */
    private static final int PERMISSIONS_CODE[] = new int[]{
            1,
            6,
            96,
            2097152,
    };
    /**
     * Categories in the order of the click indices 0, 1 and 2 passed to onEffectTypeSelected; the
     * string resource id also serves as the category key in every later comparison.
     */
    private static final int FUNCTION_TYPES[] = new int[]{
            R.string.home_function_name_normal,
            R.string.home_function_name_ar,
            R.string.home_function_name_manga,
    };

    /**
     * One flag per category, filled by initPermissions from the renderer's module code.
     */
    private boolean[] permissions = new boolean[FUNCTION_TYPES.length];
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Adapter of the grid built most recently; it is replaced on every switch to a grid category,
     * so the clear button acts on the grid currently shown.
     */
    private EffectRecyclerAdapter mAdapter;
    private EffectRecyclerAdapter.OnDescriptionChangeListener mDescriptionListener;
    private FURenderer mFURenderer;
    private LinearLayout mEffectPanel;
    private View mContainer;
    //美颜和美型
    private BeautyControlView mBeautyControl;
    /**
     * Ids reported by the beauty control's listener, -1 until it reports one; they are passed back
     * through setIds each time the beauty panel is rebuilt.
     */
    private int checkBoxId = -1;
    private int beautyBoxId = -1;
    /**
     * Indicator views under the three category buttons; showView makes the chosen one visible and
     * the other two invisible.
     */
    private View tiezhi;
    private View ar;
    private View dongman;

    /**
     * Describes the onClick signature once per class load; onClick reads onClickStaticPart, and
     * the static block sets it before any instance exists.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("EffectPanel.java", EffectPanel.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "vchat.video.view.EffectPanel", "android.view.View", "v", "",
                        "void"), 257);
    }

    /**
     * Every referenced id must exist inside container, because a missing one makes findViewById
     * return null and the next call throw NullPointerException. Permissions are read first, using
     * only static FURenderer queries, and the panel starts hidden.
     */
    public EffectPanel(View container, @NonNull FURenderer fuRenderer, EffectRecyclerAdapter.OnDescriptionChangeListener listener) {
        initPermissions();
        mContainer = container;
        mContext = mContainer.getContext();
        mInflater = LayoutInflater.from(mContext);
        mEffectPanel = mContainer.findViewById(R.id.effect_panel_container);
        mContainer.findViewById(R.id.iv_effect_none).setOnClickListener(this);
        mContainer.findViewById(R.id.iv_effect_tiezhi).setOnClickListener(this);
        mContainer.findViewById(R.id.iv_effect_ar).setOnClickListener(this);
        mContainer.findViewById(R.id.iv_effect_dongman).setOnClickListener(this);
        mEffectPanel.setVisibility(View.GONE);
        mFURenderer = fuRenderer;
        mDescriptionListener = listener;
        tiezhi = mContainer.findViewById(R.id.view_tiezhi);
        ar = mContainer.findViewById(R.id.view_ar);
        dongman = mContainer.findViewById(R.id.view_dongman);
        // Must run last, because it needs mEffectPanel, mFURenderer and mDescriptionListener
        // already set; it selects category 0, which shows the panel again with the normal-effect
        // grid.
        initEffect();
    }

    private void initEffect() {
        onEffectTypeSelected(0);
    }

    private void initPermissions() {
        // In a lite build, some categories are forced off whatever the module code says.
        boolean isLite = FURenderer.getVersion().contains("lite");
        int moduleCode = FURenderer.getModuleCode();
        for (int i = 0; i < FUNCTION_TYPES.length; i++) {
            // A module code of 0 enables every category; otherwise a category is on when its mask
            // shares a bit with the code. For example, mask 6 and code 2 give 6 & 2 = 2 > 0, so
            // true, while mask 1 and code 2 give 0, so false.
            permissions[i] = moduleCode == 0 || (PERMISSIONS_CODE[i] & moduleCode) > 0;
            if (isLite) {
                if (FUNCTION_TYPES[i] == R.string.home_function_name_background
                        || FUNCTION_TYPES[i] == R.string.home_function_name_gesture) {
                    permissions[i] = false;
                }
            }
        }
    }

    //选择贴纸
    private void onEffectTypeSelected(int effectIndex) {
        // Made visible here because the constructor hides the panel before the first selection.
        mEffectPanel.setVisibility(View.VISIBLE);
        // Drops the previous category's view so the panel holds a single child, which removes the
        // old RecyclerView and its adapter from the layout.
        mEffectPanel.removeAllViews();
        int functionNameResId = FUNCTION_TYPES[effectIndex];
        if (functionNameResId == R.string.home_function_name_beauty) {
            addBeautyPanel();
        } else if (functionNameResId == R.string.home_function_name_makeup) {
            // makeup has no panel of its own
        } else {
            // Any category not matched above gets a grid; index 2 is the manga string, which
            // toEffectType maps to type 12.
            addEffectRecyclerView(toEffectType(functionNameResId));
        }
        // Renderer flags are set after the view is built, in every branch, including the one that
        // adds nothing.
        adjustFURenderer(functionNameResId, mFURenderer);
    }


    /**
     * Returns null until addBeautyPanel has run.
     */
    public BeautyControlView getBeautyControlView() {
        return mBeautyControl;
    }

    private void addBeautyPanel() {
        // Inflated with a null parent, so the layout params come from the addView call below.
        View beautyLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_fu_beauty, null);
        mEffectPanel.addView(beautyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBeautyControl = beautyLayout.findViewById(R.id.fu_beauty_control);
        // The renderer itself receives the control's adjustments.
        mBeautyControl.setOnFUControlListener(mFURenderer);
        mBeautyControl.setOnDescriptionShowListener(new BeautyControlView.OnDescriptionShowListener() {
            @Override
            public void onDescriptionShowListener(int description) {

            }

            @Override
            public void setCheckBoxId(int id) {
                checkBoxId = id;
            }

            @Override
            public void setBeautyBoxId(int id) {
                beautyBoxId = id;
            }
        });
        mBeautyControl.onResume();
        // Restores the ids the listener above stored last, or -1 on the first build.
        mBeautyControl.setIds(checkBoxId, beautyBoxId);
    }

    private void addEffectRecyclerView(int effectType) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        // Five cells per row; the grid is added at match-parent width and a fixed height of 150 dp
        // converted to pixels.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new EffectRecyclerAdapter(mContext, effectType, mFURenderer);
        mAdapter.setOnDescriptionChangeListener(mDescriptionListener);
        recyclerView.setAdapter(mAdapter);
        mEffectPanel.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(150.0F));
    }


    /**
     * Maps a category's string id to the integer effect type the adapter expects; an id that
     * matches no branch falls through to 1, the same as the normal category. Example: the AR
     * string gives 2.
     */
    private int toEffectType(int functionNameResId) {
        int effectType = 1;

        if (functionNameResId == R.string.home_function_name_normal) {
            effectType = 1;

        } else if (functionNameResId == R.string.home_function_name_ar) {
            effectType = 2;

        } else if (functionNameResId == R.string.home_function_name_face_change) {
            effectType = 3;

        } else if (functionNameResId == R.string.home_function_name_expression) {
            effectType = 4;
        } else if (functionNameResId == R.string.home_function_name_background) {
            effectType = 5;
        } else if (functionNameResId == R.string.home_function_name_gesture) {
            effectType = 6;
        } else if (functionNameResId == R.string.home_function_name_animoji) {
            effectType = 8;
        } else if (functionNameResId == R.string.home_function_name_manga) {
            effectType = 12;
        } else if (functionNameResId == R.string.home_function_name_music_filter) {
            effectType = 11;
        } else if (functionNameResId == R.string.home_function_name_face_warp) {
            effectType = 10;
        } else if (functionNameResId == R.string.home_function_name_portrait_drive) {
            effectType = 9;
        }
        return effectType;
    }


    /**
     * For any category other than beauty and makeup, Animoji 3D is enabled only for the Animoji
     * string, and face beauty stays on unless the category is Animoji or portrait drive. For the
     * AR category this gives setNeedAnimoji3D(false) and setNeedFaceBeauty(true).
     */
    private void adjustFURenderer(int functionNameResId, FURenderer fuRenderer) {
        if (functionNameResId == R.string.home_function_name_beauty) {
            fuRenderer.setDefaultEffect(null);
            fuRenderer.setNeedFaceBeauty(false);

        } else if (functionNameResId == R.string.home_function_name_makeup) {
            fuRenderer.setDefaultEffect(null);
            fuRenderer.setNeedFaceBeauty(true);

        } else {
            fuRenderer.setNeedAnimoji3D(functionNameResId == R.string.home_function_name_animoji);
            fuRenderer.setNeedFaceBeauty(functionNameResId != R.string.home_function_name_animoji
                    && functionNameResId != R.string.home_function_name_portrait_drive);
        }
    }

    /**
     * Sends a fixed pa value with the chosen effect name as a detail field.
     */
    private void reportEffect(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pa", "mirror_main_mask");
        map.put("mirror_detail_mask_name", type);
        ReportUtily.setCustomer(getPageName(), map);
    }

    /**
     * Sends only the given action under pa.
     */
    private void report(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pa", type);
        ReportUtily.setCustomer(getPageName(), map);
    }


    /**
     * Falls back to MirrorPage; when FaceVideoActivity is in front, the name is chatAnswerPage if
     * FaceVideoActivity.isReceiver is true and chatCallPage otherwise.
     */
    private String getPageName() {

        String pageName = "MirrorPage";
        Class<?> currentActivity = AppManager.getAppManager().currentActivity().getClass();
        if (currentActivity.equals(FaceVideoActivity.class)) {
            pageName = FaceVideoActivity.isReceiver ? "chatAnswerPage" : "chatCallPage";
        }
        return pageName;

    }

    // Body of onClick, run by the click filter aspect through EffectPanel$AjcClosure1
    static final void onClickAroundBody(EffectPanel panel, View v, JoinPoint point) {
        // Reached only through the closure's run method. The clear button keeps the current
        // category and only deselects within the current grid, and it does nothing when no grid
        // has been built.
        if (v.getId() == R.id.iv_effect_none) {
            panel.report("mirror_click_cleanMaskBtn");
            if (panel.mAdapter != null) panel.mAdapter.selectEffectNone();
        } else if (v.getId() == R.id.iv_effect_tiezhi) {
            // Each category button reports, moves the indicator and then rebuilds the panel;
            // indices 0, 1 and 2 follow the FUNCTION_TYPES order.
            panel.reportEffect("Paper");
            panel.showView(panel.tiezhi);
            panel.onEffectTypeSelected(0);
        } else if (v.getId() == R.id.iv_effect_ar) {
            panel.reportEffect("ARmask");
            panel.showView(panel.ar);
            panel.onEffectTypeSelected(1);
        } else if (v.getId() == R.id.iv_effect_dongman) {
            panel.reportEffect("cartoonFilter");
            panel.showView(panel.dongman);
            panel.onEffectTypeSelected(2);
        }
    }

    /**
     * Does not run the click logic itself: it packs this panel, the view and a new join point into
     * a closure and gives it to SingleClickAspect.clickFilterHook, which decides whether
     * onClickAroundBody runs.
     */
    @DoubleClickEnable
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        // The order must match the casts in EffectPanel$AjcClosure1.run: panel, view, join point.
        Object[] state = {this, v, point};
        aspect.clickFilterHook(new EffectPanel$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden indicators' layout space; passing any view other
     * than the three leaves all three hidden.
     */
    private void showView(View v) {
        tiezhi.setVisibility(View.INVISIBLE);
        ar.setVisibility(View.INVISIBLE);
        dongman.setVisibility(View.INVISIBLE);
        v.setVisibility(View.VISIBLE);
    }
}
