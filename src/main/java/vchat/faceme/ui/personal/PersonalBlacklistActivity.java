/*
 * Lists the contacts that the local contacts database marks as blocked and lets the user unblock
 * one. mData is the same list the adapter renders, so every change to it is followed by a notify
 * call. Tapping a row's options icon opens a small popup; tapping the popup dismisses it and asks
 * the presenter to unblock, and the presenter calls delBlockSuccess back so the row is removed. A
 * dismissal timestamp is shared by the toolbar, the row listener and the dismiss listener, so a
 * tap that closes the popup is not read as a second action.
 */
package vchat.faceme.ui.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vchat.common.base.view.MvpActivity;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.contact.ContactsDatabaseUtils;
import vchat.common.report.ReportUtily;
import vchat.common.widget.CommonToolbar;
import vchat.faceme.R;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/personal/blacklist")
public class PersonalBlacklistActivity extends MvpActivity<PersonalBlacklistPresenter> implements PersonalBlacklistContract.View {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.toolbar)
    CommonToolbar mToolbar;
    private PersonalBlacklistAdapter mAdapter;
    /**
     * Handed to the adapter by reference; it is loaded once in initRv and afterwards only shrunk
     * by delBlockSuccess.
     */
    private List<ContactBean> mData = new ArrayList<>();
    /**
     * Holds only the latest popup; each run of showPopupWindow replaces it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Milliseconds of the last popup dismissal. It starts at 0, so the first tap always passes the
     * 300ms checks.
     */
    private long mDismissTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_blacklist;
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

        // The toolbar's back first closes an open popup. Otherwise it finishes only if more than
        // 300ms have passed since the last dismissal: a popup dismissed at 1000 and a tap at 1200
        // give 200, which is ignored, while a tap at 1400 gives 400 and closes the page.
        mToolbar.leftClick(() -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else if (System.currentTimeMillis() - mDismissTime > 300) {
                finish();
                ReportUtily.setCustomerPa("blackListPage", "blackListPage_click_back");
            }
        }).show(getString(R.string.common_black_list));

        initRv();
    }

    private void initRv() {
        // Created once and bound to mData, so later data must go through mData rather than a new
        // adapter.
        if (null == mAdapter) {
            mAdapter = new PersonalBlacklistAdapter(R.layout.item_blacklist, mData);
        }

        mRv.setLayoutManager(new LinearLayoutManager(this));
        //设置item增删动画
        DefaultItemAnimator rvAnimator = new DefaultItemAnimator();
        mRv.setItemAnimator(rvAnimator);

        mRv.setAdapter(mAdapter);
        // Shown by the adapter while mData has no rows, including after the last contact is
        // unblocked.
        mAdapter.setEmptyView(R.layout.common_contacts_empty, mRv);

        // Read from the database once; the list is not reloaded when the user returns to this
        // page.
        mData.addAll(ContactsDatabaseUtils.getBlackListContacts());
        mAdapter.notifyDataSetChanged();

        // The adapter registers only iv_options for child clicks, so this runs for that icon. The
        // same open-popup and 300ms rules as the toolbar apply, so the tap that closes one popup
        // does not open another.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else if (System.currentTimeMillis() - mDismissTime > 300) {
                showPopupWindow(view, position);
            }
        });

    }

    private void showPopupWindow(View view, int position) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_personal_blacklist, null);
        // The contact is fixed when the popup opens, as rows may go before it is tapped;
        // delBlockSuccess checks the position again by userId.
        ContactBean contact = mData.get(position);
        // The whole popup view acts as the button. Dismissing first restores the window alpha and
        // records the dismissal time before the request is sent.
        contentView.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            // The presenter hands userId and position back to delBlockSuccess and puts telephone
            // into the event it posts.
            mPresenter.delBlock(contact.userId, position, contact.telephone);

            HashMap<String, String> map = new HashMap<>();
            map.put("pa", "blackListPage_click_revert");
            ReportUtily.setCustomer("blackListPage", map);
        });

        // Fixed at 170 by 40dp, whatever size the inflated layout has.
        mPopupWindow = new PopupWindow(contentView,
                SizeUtils.dp2px(170), SizeUtils.dp2px(40));
        // Lets a touch outside close the popup, which is the case the 300ms guard covers.
        mPopupWindow.setOutsideTouchable(true);
        // Dims the whole activity window to 0.48 while the popup shows; every dismissal runs the
        // dismiss listener, which sets the alpha back to 1.
        setAlpha(0.48f);
        mPopupWindow.setOnDismissListener(() -> {
            setAlpha(1f);
            //保存时间戳防止误触
            mDismissTime = System.currentTimeMillis();
        });
        // Shows the popup below the tapped icon, aligned to its right edge with no offset.
        PopupWindowCompat.showAsDropDown(mPopupWindow, view, 0, 0, Gravity.RIGHT);
    }

    /**
     * Changes the activity window's alpha, not the popup's; the attributes must be set again for
     * the change to take effect.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected PersonalBlacklistPresenter getPresenter() {
        return new PersonalBlacklistPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // Reported on every hardware back, even when the press only closes the popup.
        ReportUtily.setCustomerPa("blackListPage", "blackListPage_click_hardware_back");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The saved position is tried first and accepted only if that row still holds userId. For
     * example, a popup opened on row 3 for user 42, after which row 1 is removed: row 3 now holds
     * another user or lies past the end, so the search finds 42 at index 2 and removes that row.
     * If 42 is gone, nothing changes.
     */
    @Override
    public void delBlockSuccess(long userId, int position) {
        if (position < mData.size() && mData.get(position).userId == userId) {
            mData.remove(position);
            mAdapter.notifyItemRemoved(position);
        } else {
            int index = getBlackListIndex(userId);
            if (index != -1) {
                mData.remove(index);
                mAdapter.notifyItemRemoved(index);
            }
        }
    }

    /**
     * Linear scan that returns the first row with this userId, or -1 when none match.
     */
    private int getBlackListIndex(long userId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).userId == userId) {
                return i;
            }
        }
        return -1;
    }

}
