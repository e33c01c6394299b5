/*
 * Runs the home screen: a HeaderViewPager holding one HomeFragment sits above a contacts area
 * (call-history strip, search bar, letter-indexed contact list) inside the PullUpToLoadMore
 * container mPtlm, with a left drawer beside them. init registers on EventBus, creates
 * ContactsPresent and wires views in initPage; the presenter then calls back through the
 * ContactsContract.View methods to fill lists and show dialogs. The AppBarLayout offset listener
 * and the contacts scroll listener share mAppbarScrollPercent, mUsageHeight, mAppBarVerticalOffset
 * and mCurrentRvState, which also drive the sync icon and IndexBarTouchListener. The read-contacts
 * permission is first requested when the pager is scrolled past the header height, and onDestroy
 * unregisters from EventBus.
 */
package vchat.faceme.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding3.view.RxView;
import com.orhanobut.logger.Logger;

import io.rong.push.RongPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.base.view.BaseActivity;
import vchat.common.base.view.StartFragment;
import vchat.common.event.ImServiceConnectChangeEvent;
import vchat.common.event.PersonalClickEvent;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.im.ImMessageBean;
import vchat.common.helper.PermissionHelper;
import vchat.common.keep_alive.ProcessService;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.report.ReportUtily;
import vchat.common.widget.ContactsRecyclerView;
import vchat.common.widget.HeaderViewPager;
import vchat.common.widget.LoadingStatusDialog;
import vchat.common.widget.PullUpToLoadMore;
import vchat.common.widget.dialog.CommonDialog;
import vchat.common.widget.roundlayout.RoundConstraintLayout;
import vchat.contacts.InviteDialog;
import vchat.contacts.main.ContactsCallHistoryAdapter;
import vchat.contacts.main.ContactsContract;
import vchat.contacts.main.ContactsListAdapter;
import vchat.contacts.main.ContactsPresent;
import vchat.contacts.main.FloatingBarItemDecoration;
import vchat.contacts.main.event.BlackContactsActionEvent;
import vchat.contacts.widget.IndexBar;
import vchat.core.application.AppManager;
import vchat.faceme.BuildConfig;
import vchat.faceme.R;
import vchat.faceme.service.PlayerService;
import vchat.video.ShutVideoEvent;
import vchat.video.view.HomeFragment;

/**
 * Reachable through ARouter at /app/home; acts as the contacts view for ContactsPresent and as
 * HomeFragment's HomeInterface.
 */
@Route(path = "/app/home")
public class HomeActivity extends BaseActivity implements ContactsContract.View, HomeFragment.HomeInterface {
    /**
     * Banner toggled by the IM connection event: hidden only while the status is
     * CONNECT_STATUS_CONNECT.
     */
    @BindView(R.id.im_service_disconnect_container)
    RoundConstraintLayout imServiceDisconnectContainer;
    /**
     * Created in init only when still null, before initPage needs it; package-visible so
     * IndexBarTouchListener can map letters to positions.
     */
    ContactsContract.Present mPresent;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.view_status_placeholder)
    View mStatusPlaceholder;
    @BindView(R.id.abl)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.cl_contacts_search)
    ConstraintLayout mClContactsSearch;
    @BindView(R.id.tv_contacts_foot)
    TextView mTvContactsFoot;
    @BindView(R.id.cl_contacts_search_floating)
    ConstraintLayout mClContactsSearchFloating;
    @BindView(R.id.rv_contact)
    ContactsRecyclerView mRvContacts;
    @BindView(R.id.rv_call_history)
    RecyclerView mRvCallHistory;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.iv_synchronize_contacts)
    AppCompatImageView mIvSyncContact;
    /**
     * Built once in initRecycleView; IndexBarTouchListener reads its item count.
     */
    ContactsListAdapter mAdapter;
    @BindView(R.id.head_vp)
    HeaderViewPager mHeadVp;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.drawlayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.ll_slide_up)
    LinearLayout mLlSlideUp;
    @BindView(R.id.ptlm)
    PullUpToLoadMore mPtlm;
    @BindView(R.id.iv_cam_home_bottom)
    AppCompatImageView mIvCamHomeBottom;
    @BindView(R.id.iv_contact_close)
    AppCompatImageView mIvContactClose;
    @BindView(R.id.iv_contact_video)
    AppCompatImageView mIvContactVideo;
    /**
     * Assigned in initRecycleView and shared with the app bar listener and IndexBarTouchListener.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * Created lazily on the first showBindTkProgressDialog call and reused afterwards.
     */
    LoadingStatusDialog loadingStatusDialog;
    /**
     * Last horizontal dx seen by the call-history list; its sign picks the slide report once
     * scrolling goes idle.
     */
    private float rvHistoryLastDx;
    /**
     * Last vertical dy of the contact list; updated only when neither the first nor the last item
     * is in view, so it keeps the old value in those cases.
     */
    private float rvLastDy;
    private ArrayList<StartFragment> mFragments;
    private HeaderViewPager.HeadViewPagerAdapter mVpAdapter;
    /**
     * Time of the back press that showed the quit toast, used for the 3000 ms double-press exit.
     */
    private long mPreClickMills;
    /**
     * Latest scroll state of the contact list, read by the app bar listener to decide the floating
     * search visibility.
     */
    private int mCurrentRvState;
    /**
     * Decor view width, read on the first app bar offset callback and cached from then on.
     */
    private int mWidth;
    /**
     * App bar offset: 0 when fully expanded and negative while collapsing; IndexBarTouchListener
     * checks it for 0.
     */
    int mAppBarVerticalOffset;
    private View mLetterHintView;
    /**
     * Letter hint popup, created on the first showLetterHintDialog call and reused.
     */
    private PopupWindow mOperationInfoPop;
    /**
     * How far the app bar has collapsed, -offset / mUsageHeight: 0 expanded, 1 fully collapsed,
     * e.g. offset -150 with mUsageHeight 300 gives 0.5.
     */
    private float mAppbarScrollPercent;
    /**
     * Stays 0 until an onResume sees a nonzero toolbar height; until then the sync icon check
     * compares against 0.
     */
    private int mToolbarHeight;
    /**
     * Collapsible height of the app bar, its height minus the toolbar height.
     */
    private int mUsageHeight;
    private ContactsCallHistoryAdapter mCallHistoryAdapter;
    /**
     * Scroll amount reported by mPtlm; any nonzero value locks the drawer closed and makes
     * PersonalClickEvent ignored.
     */
    private int mScrolledHeight = 0;
    /**
     * True once read-contacts is granted, at init or through requestReadContactPermission.
     */
    private boolean mContactPermissionState = false;
    /**
     * Starts equal to the granted state, so an already granted permission is never requested on
     * scroll.
     */
    private boolean mContactPermissionRequested = false;
    /**
     * Header decoration of the contact list, replaced whenever notifyContactList gets a new header
     * map.
     */
    private FloatingBarItemDecoration contactsGroupDecoration;
    /**
     * Set by IndexBarTouchListener; consumed by the app bar listener once the bar is fully
     * collapsed.
     */
    boolean mContactsShouldScrollToBottom;
    /**
     * Lets onResume skip the contact recheck on the very first resume, since initPage already
     * loads contacts.
     */
    private boolean isFirstStartHomeActivity = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * CONNECT_STATUS_CONNECT hides the disconnect banner; every other status value shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImServiceConnectChangeEvent event) {
        if (event.connectStatus == ImServiceConnectChangeEvent.CONNECT_STATUS_CONNECT) {
            imServiceDisconnectContainer.setVisibility(View.GONE);
        } else {
            imServiceDisconnectContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each IM message event goes to the presenter's call-action handling on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImMessageBean messageBean) {
        mPresent.onCallActionEvent(messageBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalClickEvent event) {
        // The drawer only follows the personal-center event while mPtlm is at its top position.
        if (mScrolledHeight != 0) {
            return;
        }
        if (event.expand) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlackContactsActionEvent event) {
        mPresent.onBlackContactsActionEvent(event);
    }

    /**
     * ShutVideoEvent goes to the presenter; the contract callback below has no work to do in this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoShut(ShutVideoEvent event) {
        mPresent.onVideoShut();
    }

    @Override
    public void onVideoShut() {
    }

    /**
     * Opens the system app-details settings page for this package, then dismisses the given
     * dialog.
     */
    private void jumpSettingActivity(CommonDialog dialog) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * The order matters: mPresent must exist before initPage, because initPage starts it, loads
     * contacts and installs listeners that call it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The granted state is captured before initPage so the scroll listener knows whether to
        // prompt.
        mContactPermissionState = PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS);
        mContactPermissionRequested = mContactPermissionState;
        if (mPresent == null) {
            mPresent = new ContactsPresent(this);
        }
        initPage();
        // The placeholder is sized to the status bar height, since the status bar is made
        // transparent below and content draws under it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = mStatusPlaceholder.getLayoutParams();
            lp.height = BarUtils.getStatusBarHeight();
            mStatusPlaceholder.setLayoutParams(lp);
        }
        //设置状态栏透明
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        //设置浅色状态栏
        BarUtils.setStatusBarLightMode(this, true);
        //处理布局预留
        BarUtils.subtractMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        // Starts ProcessService each time the activity is initialized.
        Intent intent = new Intent(this, ProcessService.class);
        startService(intent);

        // Stops PlayerService and clears all Rong push notifications on entry.
        stopPlay(context);
        RongPushClient.clearAllNotifications(context);
    }

    /**
     * Stops PlayerService; any exception from stopService is printed and not rethrown.
     */
    public void stopPlay(Context context) {
        try {
            Intent intent = new Intent(context, PlayerService.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the toolbar height on each resume until it is nonzero; from the second resume on,
     * reloads new contacts only if read-contacts is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mToolbarHeight == 0)
            mToolbarHeight = mToolbar.getHeight();
        if (!isFirstStartHomeActivity) {
            if (PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) {
                mPresent.checkBindAndDisposeNewContacts();
            }
        }
        isFirstStartHomeActivity = false;
    }

    /**
     * Views and adapters are created before setListener, since the listeners use mAdapter,
     * mCallHistoryAdapter and mLayoutManager; the presenter starts afterwards so its callbacks
     * find ready adapters.
     */
    private void initPage() {
        initVp();
        setInteractive();
        initCallHistory();
        initRecycleView();
        // At this point mUsageHeight, mAppBarVerticalOffset and mToolbarHeight are all 0, so 0 + 0
        // > 0 fails and the sync icon starts hidden.
        checkContactsSyncViewStatus();
        setListener();
        mPresent.start();
        mPresent.loadContacts();
        initDebug();
    }

    /**
     * A touch-down on the slide-up bar or the camera button marks mPtlm's top view as at bottom;
     * returning false lets the click still reach onViewClicked, which scrolls mPtlm to the bottom.
     */
    private void setInteractive() {
        mLlSlideUp.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPtlm.topScrollViewIsBottom = true;
            }
            return false;
        });
        mIvCamHomeBottom.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPtlm.topScrollViewIsBottom = true;
            }
            return false;
        });
    }

    /**
     * Debug builds only: long-pressing the close icon shows the presenter's debug log, and
     * long-pressing the video icon reloads contacts.
     */
    private void initDebug() {
        if (BuildConfig.DEBUG) {
            mIvContactClose.setOnLongClickListener(v -> {
                new CommonDialog(this).setTitle("!!!DEBUG!!![联系人测试日志]").setContent(mPresent.getDebugLog()).show();
                return true;
            });
            mIvContactVideo.setOnLongClickListener(v -> {
                ToastUtils.showShort("!!!DEBUG!!![重新加载联系人]");
                mPresent.loadContacts();
                return true;
            });
        }
    }

    /**
     * Guarded by the adapter so a repeated call does not add a second HomeFragment.
     */
    private void initVp() {
        if (mVpAdapter != null) {
            return;
        }
        mFragments = new ArrayList<>();
        mFragments.add(new HomeFragment());
        mVpAdapter = new HeaderViewPager.HeadViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mHeadVp.setAdapter(mVpAdapter);
    }

    /**
     * Sets up the horizontal recent-call strip, its spacing, its initial visibility and the
     * swipe-direction reports.
     */
    private void initCallHistory() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCallHistoryAdapter = new ContactsCallHistoryAdapter();
        mRvCallHistory.setLayoutManager(manager);
        mRvCallHistory.setAdapter(mCallHistoryAdapter);
        mRvCallHistory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first item gets 20 dp on both sides and later items only on the right, so
                // three items lay out as 20|A|20|B|20|C|20 dp.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20), 0);
                } else {
                    outRect.set(0, 0, SizeUtils.dp2px(20), 0);
                }
            }
        });
        // Visibility follows the adapter's data at setup; notifyHeadView updates it whenever new
        // history arrives.
        if (mCallHistoryAdapter.getData().isEmpty()) {
            mRvCallHistory.setVisibility(View.GONE);
        } else {
            mRvCallHistory.setVisibility(View.VISIBLE);
        }
        mRvCallHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a last dx of 0 sends no report, a positive dx reports the
                // right slide and a negative one the left slide.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rvHistoryLastDx == 0) {
                        return;
                    }
                    if (rvHistoryLastDx > 0)
                        report("contactPage", "contacts_recently_slide_right");
                    else
                        report("contactPage", "contacts_recently_slide_left");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                rvHistoryLastDx = dx;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The icon shows only when the part of the collapsible area still visible (mUsageHeight +
     * offset) exceeds the toolbar height and authorizePhone is not 1: with usage 400 and toolbar
     * 150, offset -100 gives 300 and shows it, while offset -300 gives 100 and hides it.
     */
    private void checkContactsSyncViewStatus() {
        if (mUsageHeight + mAppBarVerticalOffset > mToolbarHeight) {
            if (UserManager.getInstance().getUser().authorizePhone != 1) {
                mIvSyncContact.setVisibility(View.VISIBLE);
            } else {
                mIvSyncContact.setVisibility(View.GONE);
            }
        } else {
            mIvSyncContact.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded by mAdapter so the list, empty view and footer are set up only once; the footer is
     * as tall as the navigation bar.
     */
    private void initRecycleView() {
        if (mAdapter != null) {
            return;
        }
        mRvContacts.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        mAdapter = new ContactsListAdapter();
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.contacts_view_empty, null));
        View footerView = LayoutInflater.from(this).inflate(R.layout.contacts_view_foot, null);
        // 底部 View 高度设为导航栏高度
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                BarUtils.getNavBarHeight());
        footerView.setLayoutParams(lp);
        mAdapter.setFooterView(footerView);
        mRvContacts.setAdapter(mAdapter);
    }

    /**
     * The 500 ms throttleFirst on both search bars means a quick double tap opens the search
     * screen only once.
     */
    private void setListener() {
        setAppBarListener();
        setContactsScrollListener();
        RxView.clicks(mClContactsSearch).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(unit -> contactsSearch());
        RxView.clicks(mClContactsSearchFloating).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(unit -> contactsSearch());
        // Recent-call taps call with type 2, the same type the audio button passes to doCall
        // below.
        mCallHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            report("contactPage", "contacts_recently_directCall");
            mPresent.historyDoCall(2, position);
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_call_video:
                    mPresent.doCall(1, position);
                    report("contactPage", "contacts_click_mediaBtn");
                    break;
                case R.id.iv_call_audio:
                    mPresent.doCall(2, position);
                    report("contactPage", "contacts_click_audioBtn");
                    break;
                case R.id.tv_add_black:
                    final CommonDialog dialog = new CommonDialog(view.getContext()).setTitle(getResources().getString(R.string.contacts_add_black_title));
                    dialog.setContent(getResources().getString(R.string.contacts_add_black_content))
                            .addConfirmListener(getResources().getString(R.string.contacts_enter), () -> {
                                HashMap<String, String> reportData = new HashMap<>();
                                // The phone number is read from the presenter's current list
                                // before setBlackToContact changes that contact.
                                reportData.put("phone", mPresent.getCurContactBean().get(position).getTelephone());
                                report("contactPage", "contacts_addBlackList_done", reportData);
                                mPresent.setBlackToContact(position);
                                dialog.dismiss();
                            })
                            .addCancelListener("", new BlackDialogCancelListener(this)).show(false, true);
                    break;
            }
        });
        setIndexBarListener();
        // Locks the drawer closed whenever mPtlm is scrolled at all; once the scroll reaches the
        // pager's height, read-contacts is requested if it was neither granted nor asked before.
        mPtlm.addScrollListener(scrolledHeight -> {
            mScrolledHeight = scrolledHeight;
            mDrawerLayout.setDrawerLockMode(mScrolledHeight > 0 ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
            if (scrolledHeight >= mHeadVp.getHeight()) {
                if (!mContactPermissionState && !mContactPermissionRequested) {
                    requestReadContactPermission(() -> {
                        // After a grant, binding runs only when firstLogin and authorizePhone are
                        // both 1.
                        if (UserManager.getInstance().getUser().firstLogin == 1
                                && UserManager.getInstance().getUser().authorizePhone == 1) {
                            mPresent.bindTk();
                        }
                    });
                }
            }
        });
    }

    /**
     * The requested flag is set first, so the scroll listener never asks again even after a
     * denial; success marks the permission granted and shows the normal empty view, failure shows
     * the missing-permission view.
     */
    private void requestReadContactPermission(PermissionHelper.PermissionSuccessListener permissionSuccessListener) {
        mContactPermissionRequested = true;
        new PermissionHelper(this)
                .addSuccessListener(() -> {
                    mContactPermissionState = true;
                    changeAdapterEmptyStatus(false);
                    if (permissionSuccessListener != null) {
                        permissionSuccessListener.play();
                    }
                })
                .addFailListener((deny, permission) -> {
                    changeAdapterEmptyStatus(true);
                })
                .requestPermission(Manifest.permission_group.CONTACTS);
    }

    /**
     * Switches the empty view between the no-contacts and the missing-permission containers; each
     * call resets the retry button's listener, and a retry requests the permission with no
     * follow-up action.
     */
    private void changeAdapterEmptyStatus(boolean isPermissionMissStatus) {
        View emptyView = mAdapter.getEmptyView();
        ConstraintLayout emptyContainer = emptyView.findViewById(R.id.empty_contacts_container);
        ConstraintLayout permissionMissContainer = emptyView.findViewById(R.id.miss_permission_container);
        TextView tvPermissionRequest = emptyView.findViewById(R.id.tv_request_permission);
        tvPermissionRequest.setOnClickListener(view -> requestReadContactPermission(null));
        if (isPermissionMissStatus) {
            emptyContainer.setVisibility(View.GONE);
            permissionMissContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            permissionMissContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the app bar offset to collapse effects: with a 500 px bar and 100 px toolbar,
     * mUsageHeight is 400 and offset -200 gives 0.5, so the call strip gets alpha 0.25, scale 0.5
     * and translation 66, and the search bar alpha 0 and scale 0.5.
     */
    private void setAppBarListener() {
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // mPtlm treats the app bar as expanded only at offset exactly 0.
            mPtlm.setAppbarExpanded(verticalOffset == 0);
            mAppBarVerticalOffset = verticalOffset;
            if (mWidth == 0) {
                mWidth = getWindow().getDecorView().getWidth();
            }
            mUsageHeight = mAppBarLayout.getHeight() - mToolbar.getHeight();
            mAppbarScrollPercent = -verticalOffset * 1.0f / mUsageHeight;
            mRvCallHistory.setAlpha(1 - mAppbarScrollPercent * 1.5f);
            mRvCallHistory.setScaleX(1 - mAppbarScrollPercent);
            mRvCallHistory.setScaleY(1 - mAppbarScrollPercent);
            // Integer division: an offset of -200 moves the call strip by 66 px.
            mRvCallHistory.setTranslationY(-verticalOffset / 3);
            mClContactsSearch.setAlpha(1 - mAppbarScrollPercent * 2);
            mClContactsSearch.setScaleX(1 - mAppbarScrollPercent);
            mClContactsSearch.setScaleY(1 - mAppbarScrollPercent);
            // Slides the footer text toward the middle as the bar collapses, reaching (width -
            // text width - 40 dp) / 2 when the percent is 1.
            mTvContactsFoot.setTranslationX((mWidth - mTvContactsFoot.getWidth() - SizeUtils.dp2px(40)) / 2 * mAppbarScrollPercent);
            checkContactsSyncViewStatus();

            // 如果 RecyclerView 的状态是滑动未开始或完全滑动停止的状态就显示搜索顶偏移
            if (mCurrentRvState == RecyclerView.SCROLL_STATE_IDLE && mAppbarScrollPercent == 1) {
                switchSearchVisible(View.VISIBLE);
            } else if (mCurrentRvState == RecyclerView.SCROLL_STATE_IDLE && mAppbarScrollPercent > 0) {
                switchSearchVisible(View.GONE);
            }
            // Tells mPtlm that the contact list is at its top only when the bar is fully expanded
            // and the first item is fully visible, along with the collapsible height still shown.
            mPtlm.setBottomScrollVIewIsInTop(mAppbarScrollPercent == 0 && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0,
                    mUsageHeight + mAppBarVerticalOffset);
            // Finishes a scroll requested by IndexBarTouchListener: when the bar is fully
            // collapsed, the flag is cleared and the list scrolls to its last item.
            if (mAppbarScrollPercent == 1 && mContactsShouldScrollToBottom) {
                mContactsShouldScrollToBottom = false;
                mRvContacts.smoothScrollToPosition(mLayoutManager.getItemCount() - 1);
            }
        });
    }

    /**
     * Keeps the floating search bar and the index bar focus in step with the contact list's scroll
     * state and position.
     */
    private void setContactsScrollListener() {
        mRvContacts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stored so the app bar listener can tell whether the list is idle.
                mCurrentRvState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 当滑动还未完全滑动出来并且停住的时候不显示顶部偏离搜索
                    if (mAppbarScrollPercent < 1) return;
                    switchSearchVisible(View.VISIBLE);
                    // A positive last dy reports the slide-down gesture and a negative one the
                    // slide-up; 0 sends nothing.
                    if (rvLastDy == 0) return;
                    if (rvLastDy > 0)
                        report("contactPage", "contacts_slideDown_gesture");
                    else
                        report("contactPage", "contacts_slideUp_gesture");
                } else {
                    switchSearchVisible(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // 如果 RecyclerView 为第一个元素直接更新滑动条选中为最上面
                if (firstPosition == 0) {
                    mIndexBar.setFocusIndex(0);
                    return;
                }
                // 如果 RecyclerView 为最后一个元素直接更新滑动条选中为最下面
                if (lastPosition >= mAdapter.getData().size() - 1) {
                    mIndexBar.setFocusIndex(mIndexBar.getNavigators().size() - 1);
                    return;
                }
                // Otherwise the focus follows the initial of the first visible contact; with
                // duplicate letters the last match wins, and an unknown or empty initial leaves
                // the focus unchanged.
                if (mAdapter.getItem(firstPosition) != null) {
                    ContactBean contactBean = mAdapter.getItem(firstPosition);
                    String curInitial = contactBean.getFirstEnglishName();
                    if (!TextUtils.isEmpty(curInitial)) {
                        List<String> initials = mIndexBar.getNavigators();
                        int curIndex = -1;
                        for (int i = 0; i < initials.size(); i++) {
                            if (curInitial.equals(initials.get(i))) {
                                curIndex = i;
                            }
                        }
                        if (curIndex != -1) {
                            mIndexBar.setFocusIndex(curIndex);
                        }
                    }
                }
                rvLastDy = dy;
            }
        });
    }

    /**
     * Sets the floating search visibility only when it differs from the current value.
     */
    private void switchSearchVisible(int visible) {
        if (mClContactsSearchFloating.getVisibility() != visible) {
            mClContactsSearchFloating.setVisibility(visible);
        }
    }

    /**
     * Letter touches are handled by IndexBarTouchListener, which reads this activity's
     * package-visible fields.
     */
    private void setIndexBarListener() {
        mIndexBar.setOnTouchingLetterChangedListener(new IndexBarTouchListener(this));
    }

    private void contactsSearch() {
        report("contactPage", "contacts_click_searchBar");
        ARouter.getInstance().build("/contacts/search").navigation();
    }

    /**
     * The slide-up bar and the camera button both scroll mPtlm to the bottom with separate
     * reports; the close and video icons scroll everything back to the top.
     */
    @OnClick({R.id.iv_cam_home_bottom, R.id.iv_contact_close, R.id.iv_contact_video
            , R.id.ll_slide_up, R.id.iv_synchronize_contacts})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_contacts_search_floating:
                contactsSearch();
                break;
            case R.id.ll_slide_up:
            case R.id.iv_cam_home_bottom:
                if (view.getId() == R.id.ll_slide_up) {
                    report("MirrorPage", "mirror_click_bottomSwitchBtn");
                } else {
                    report("MirrorPage", "mirror_click_bottomCameraBtn");
                }
                mPtlm.scrollToBottom();
                break;
            case R.id.iv_contact_close:
                scrollTop();
                report("contactPage", "contacts_click_closebtn");
                break;
            case R.id.iv_contact_video:
                report("contactPage", "contacts_click_callBtn");
                scrollTop();
                break;

            // With read-contacts granted, binding waits for a confirm dialog; without it, the
            // permission is requested and binding runs right after a grant, with no dialog.
            case R.id.iv_synchronize_contacts:
                if (PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) {
                    CommonDialog dialog = new CommonDialog(view.getContext()).setTitle(getResources().getString(R.string.contacts_bind_tk_title));
                    dialog.setContent(getResources().getString(R.string.contacts_bind_tk_content))
                            .addConfirmListener(getResources().getString(R.string.contacts_bind_tk_enter), () -> {
                                mPresent.bindTk();
                                dialog.dismiss();
                            }).show(false, true);
                } else {
                    requestReadContactPermission(() -> mPresent.bindTk());
                }
                break;
        }
    }

    /**
     * Fills the reused popup with the letter and shows it centered over the content view from a
     * runnable posted to the decor view.
     */
    private void showLetterHintDialog(String s) {
        if (mOperationInfoPop == null) {
            mLetterHintView = getLayoutInflater().inflate(
                    R.layout.contacts_dialog_contact_index, null);
            mOperationInfoPop = new PopupWindow(mLetterHintView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mOperationInfoPop.setOutsideTouchable(true);
        }
        ((TextView) mLetterHintView
                .findViewById(R.id.dialog_letter_hint_textview)).setText(s);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mOperationInfoPop
                        .showAtLocation(getWindow().getDecorView()
                                        .<View>findViewById(android.R.id.content),
                                Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Always replaces the contact data; a non-null header map also replaces the group decoration,
     * removing the old one so headers are not drawn twice, and sets the index letters in map
     * order. A null map keeps the previous headers and letters.
     */
    @Override
    public void notifyContactList(List<ContactBean> newContactList, LinkedHashMap<Integer, String> headerList) {
        mAdapter.setNewData(newContactList);
        if (headerList != null) {
            if (contactsGroupDecoration == null) {
                contactsGroupDecoration = new FloatingBarItemDecoration(this, headerList, 0);
            } else {
                mRvContacts.removeItemDecoration(contactsGroupDecoration);
                contactsGroupDecoration = new FloatingBarItemDecoration(this, headerList, 0);
            }
            mRvContacts.addItemDecoration(contactsGroupDecoration);
            mIndexBar.setNavigators(new ArrayList<>(headerList.values()));
        }
    }

    @Override
    public void notifyCallHistoryList(List<ImMessageBean> imMessageBeans) {
        notifyHeadView(imMessageBeans);
    }

    /**
     * Each invite dialog button sends its own report tagged with the phone number.
     */
    @Override
    public void showInviteWindow(String phone) {
        InviteDialog inviteDialog = new InviteDialog(HomeActivity.this, phone);
        final HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("phone", phone);
        inviteDialog.setOnInviteDialogListener(new InviteDialog.OnInviteDialogListener() {
            @Override
            public void onConfirm() {
                report("contactPage", "contacts_inviteMsgBox_gotoInvite", reportMap);
            }

            @Override
            public void onCancel() {
                report("contactPage", "contacts_inviteMsgBox_generalCellPhoneButton", reportMap);
            }

            @Override
            public void onClose() {
                report("contactPage", "contacts_inviteMsgBox_close", reportMap);
            }
        });
        inviteDialog.show(false, true);
    }

    /**
     * Confirming only dismisses; the cancel button dials the given phone through PhoneUtils.dial.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void showNetWorkDisconnectedWindow(String phone) {
        CommonDialog dialog = new CommonDialog(this).setTitle(
                getResources().getString(R.string.common_network_disconnected_notify_title))
                .setContent(getResources().getString(R.string.common_network_disconnected_notify));
        dialog.addConfirmListener(null, dialog::dismiss)
                .addCancelListener(getResources().getString(R.string.contacts_invite_friend_cancel), () -> PhoneUtils.dial(phone))
                .show(true, true);
    }

    /**
     * Confirming stores the ignore-Wi-Fi setting in ConfigManager, then calls the same contact
     * again with the same call type.
     */
    @Override
    public void showIgnoreWifiWindow(final int type, final ContactBean contactBean) {
        final CommonDialog dialog = new CommonDialog(this).setTitle(getResources().getString(R.string.core_hint))
                .setContent(getResources().getString(R.string.common_telecommunications_notify));
        dialog.addConfirmListener(null, () -> {
            ConfigManager.getInstance().setIgnoreWifiUser();
            mPresent.doCall(type, contactBean);
            dialog.dismiss();
        }).show(true, true);
    }

    /**
     * The first call creates and shows the dialog; later calls show it again only while it is
     * hidden and the status is 0, e.g. status 1 on a hidden dialog just updates it; every call
     * forwards the status.
     */
    @Override
    public void showBindTkProgressDialog(int status) {
        if (loadingStatusDialog == null) {
            loadingStatusDialog = new LoadingStatusDialog(this,
                    this.getResources().getString(R.string.common_bind_tk_loading),
                    this.getResources().getString(R.string.common_bind_tk_success),
                    this.getResources().getString(R.string.common_bind_tk_failed));
            loadingStatusDialog.show();
        } else if (!loadingStatusDialog.isShowing() && status == 0) {
            loadingStatusDialog.show();
        }

        loadingStatusDialog.notifyStatus(status);
    }

    /**
     * The sync icon is rechecked only while the app bar is less than half collapsed.
     */
    @Override
    public void onSynchronizeAddressBookSuccessCallback() {

        if (mAppbarScrollPercent < 0.5f) {
            checkContactsSyncViewStatus();
        }
    }

    /**
     * Logs a timestamp, then opens the video call screen with the contact and the call type.
     */
    @Override
    public void jumpToCall(int type, ContactBean contactBean) {
        Logger.i("Time_Test_StartActivity:" + System.currentTimeMillis());

        ARouter.getInstance().
                build("/video/face_video")
                .withParcelable("contact_bean", contactBean)
                .withSerializable("type", type)
                .navigation();
    }

    /**
     * Back first returns mPtlm to its top, then closes an open drawer; otherwise the first press
     * shows a toast and a second within 3000 ms finishes all activities, e.g. presses 2000 ms
     * apart exit, while 4000 ms apart show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (mPtlm.getCurrentPosition() > 0) {
            scrollTop();
        } else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            ReportUtily.setCustomerPa("personCenterPage", "personCenter_click_hardware_back");
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if (System.currentTimeMillis() - mPreClickMills > 3000L) {
                ToastUtils.showLong(getResources().getString(R.string.contacts_quit_remind));
                mPreClickMills = System.currentTimeMillis();
                return;
            }
            AppManager.getAppManager().finishAllActivity();
        }
    }

    /**
     * Resets the whole screen: first contact in view, app bar expanded and mPtlm at its top.
     */
    private void scrollTop() {
        mRvContacts.scrollToPosition(0);
        mAppBarLayout.setExpanded(true);
        mPtlm.scrollToTop();
    }

    /**
     * Closes the drawer and scrolls to the top; a non-null intent restarts the presenter and
     * reloads contacts and call history, and HomeFragment always re-requests its permissions.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        scrollTop();
        if (intent != null) {
            mPresent.start();
            mPresent.loadContacts();
            mPresent.reloadCallHistory();
        }
        for (StartFragment fragment : mFragments) {
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).requestPermission();
            }
        }
    }

    /**
     * Unregisters from EventBus and clears pending callbacks on mPtlm's handler before the base
     * class tears down the views.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mPtlm.getHandler().removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Looks up the bottom bar by id each call and sets its visibility.
     */
    @Override
    public void setContactsButtonVisibility(int visibility) {
        findViewById(R.id.ll_bottom).setVisibility(visibility);
    }

    /**
     * An empty list hides the strip; otherwise it is cut to maxCallHistory when that config exists
     * (14 entries with a max of 8 keep the first 8), and after 167 ms the app bar is set fully
     * expanded if the percent is 0, otherwise fully collapsed.
     */
    void notifyHeadView(List<ImMessageBean> newCallUserInfoList) {
        if (newCallUserInfoList.isEmpty()) {
            mRvCallHistory.setVisibility(View.GONE);
        } else {
            mRvCallHistory.setVisibility(View.VISIBLE);
            if (ConfigManager.getInstance().getConfigs().commonConfig != null && newCallUserInfoList.size() > ConfigManager.getInstance().getConfigs().commonConfig.maxCallHistory) {
                newCallUserInfoList = newCallUserInfoList.subList(0, ConfigManager.getInstance().getConfigs().commonConfig.maxCallHistory);
            }
            mCallHistoryAdapter.setNewData(newCallUserInfoList);
            mAppBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAppBarLayout != null)
                        mAppBarLayout.setExpanded(mAppbarScrollPercent == 0, true);
                }
            }, 167);
        }
    }
}
