/*
 * Search screen for local contacts. Typed text is debounced, searched through the presenter off
 * the main thread, and the matches are shown in a list. Row buttons start an audio or video call
 * or block the contact. The presenter answers through the View callbacks here by showing invite,
 * network or mobile-data dialogs, refreshing the list, or routing to the call screen. The
 * presenter is created in init before setListener, because every listener calls it.
 */
package vchat.contacts.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.jakewharton.rxbinding3.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vchat.common.base.view.BaseActivity;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.manager.ConfigManager;
import vchat.common.widget.dialog.CommonDialog;
import vchat.contacts.InviteDialog;
import vchat.contacts.R;
import vchat.contacts.R2;
import vchat.contacts.widget.ClearableEditText;
import vchat.contacts.widget.SwipeMenuLayout;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/contacts/search")
public class ContactsSearchActivity extends BaseActivity implements ContactsSearchContract.View {

    @BindView(R2.id.container_search)
    ConstraintLayout containerSearch;
    @BindView(R2.id.et_search)
    ClearableEditText etSearch;
    @BindView(R2.id.tv_cancel)
    TextView tvCancel;
    @BindView(R2.id.rv_search)
    RecyclerView rvSearch;

    private ContactsSearchAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ContactsSearchContract.Present mPresent;

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_activity_search;
    }

    /**
     * Besides returning the white color resource, this switches the status bar to light mode and
     * pushes the content view down by the status bar height, so the search bar is not drawn under
     * it.
     */
    @Override
    protected int setStatusBarColor() {
        StatusBarUtil.setLightMode(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_white;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // This must run before setListener, because the text stream and the click handlers
        // dereference mPresent.
        mPresent = new ContactsSearchPresent(this);
        mPresent.start();

        setReportPageName("searchContactPage");
        initView();
        setListener();
    }

    private void initView() {
        mAdapter = new ContactsSearchAdapter();
        mLayoutManager = new LinearLayoutManager(this);
        rvSearch.setLayoutManager(mLayoutManager);
        rvSearch.setAdapter(mAdapter);
    }

    private void setListener() {
        // skip(1) drops the current text that textChanges emits on subscribe. debounce(300 ms)
        // turns a quick run of keystrokes such as "a", "ab", "abc" into a single query for "abc".
        // switchMap drops the result of an older query once a newer word arrives.
        RxTextView.textChanges(etSearch)
                .skip(1L)
                .debounce(300, TimeUnit.MILLISECONDS)
                .switchMap(new Function<CharSequence, ObservableSource<List<ContactBean>>>() {
                    @Override
                    public ObservableSource<List<ContactBean>> apply(CharSequence searchWord) throws Exception {
                        // A cleared field yields an empty list. That clears the results, and the
                        // empty check below also reports it as a no-result search.
                        if (TextUtils.isEmpty(searchWord)) {
                            return Observable.just(new ArrayList<>());
                        } else {
                            // The query runs synchronously inside switchMap, on the thread
                            // debounce emits from rather than the main thread. The presenter also
                            // keeps this list, so adapter positions index its copy.
                            List<ContactBean> contactBeans = mPresent.searchByWordFormContactsSqlite(searchWord.toString());
                            return Observable.just(contactBeans);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ContactBean>>() {
                    @Override
                    public void accept(List<ContactBean> contactBeans) throws Exception {
                        if (contactBeans.isEmpty()){
                            report("searchContact_search_noResult");
                        }
                        mAdapter.setNewData(contactBeans);
                    }
                });

        // The position passed to the presenter is an adapter position. It stays valid only while
        // the adapter and the presenter's last list hold the same contacts.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // call type: 2 = audio, 1 = video
            if (view.getId() == R.id.iv_call_audio) {
                mPresent.doCall(2, position);
            } else if (view.getId() == R.id.iv_call_video) {
                mPresent.doCall(1, position);
            } else if (view.getId() == R.id.tv_add_black) {
                // Blocking asks for confirmation first. Cancelling only closes the row's
                // swiped-open menu, which SwipeMenuLayout keeps in its static view cache.
                CommonDialog dialog = new CommonDialog(view.getContext())
                        .setTitle(getResources().getString(R.string.contacts_add_black_title));
                dialog.setContent(getResources().getString(R.string.contacts_add_black_content))
                        .addConfirmListener(getResources().getString(R.string.contacts_enter), () -> {
                            // The presenter sends the block request, and on success it pushes a
                            // new list back through notifySearchResult.
                            mPresent.setBlackToContact(position);
                            dialog.dismiss();
                        })
                        .addCancelListener("", new CommonDialog.CancelListener() {
                            @Override
                            public void cancel() {
                                SwipeMenuLayout.getViewCache().smoothClose();
                            }
                        }).show(false, true);
            }
        });
        etSearch.setOnClearableClickListener(new ClearableEditText.OnClearableClickListener() {
            @Override
            public void onClearBtnClick() {
                report("searchContact_click_closeBtn");
            }
        });
    }

    @Override
    public void notifySearchResult(List<ContactBean> newContactListResult) {
        mAdapter.setNewData(newContactListResult);
    }

    @Override
    public void showInviteWindow(String phone) {
        // Shown when the server reports that the number's user is not active for an in-app call.
        new InviteDialog(this, phone).show(false, true);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void showNetWorkDisconnectedWindow(String phone) {
        CommonDialog dialog = new CommonDialog(this)
                .setTitle(getResources().getString(R.string.common_network_disconnected_notify_title))
                .setContent(getResources().getString(R.string.common_network_disconnected_notify));
        dialog.addConfirmListener(null, dialog::dismiss)
                .addCancelListener(getResources().getString(R.string.contacts_invite_friend_cancel), ()->PhoneUtils.dial(phone))
                .show(true,true);
    }

    @Override
    public void showIgnoreWifiWindow(final int type, final int position) {
        final CommonDialog dialog = new CommonDialog(this)
                .setTitle(getResources().getString(R.string.core_hint))
                .setContent(getResources().getString(R.string.common_telecommunications_notify));
        dialog.addConfirmListener(null, () -> {
            ConfigManager.getInstance().setIgnoreWifiUser();
            mPresent.doCall(type, position);
            dialog.dismiss();
        }).show(true, true);
    }

    @Override
    public void jumpToCall(int type, ContactBean contactBean) {
        ARouter.getInstance()
                .build("/video/face_video")
                .withParcelable("contact_bean", contactBean)
                .withSerializable("type", type)
                .navigation();
    }

    /**
     * Reports the cancel tap and closes the screen.
     */
    public void onCancelClick(View view) {
        report("searchContact_click_cancelBtn");
        finish();
    }
}
