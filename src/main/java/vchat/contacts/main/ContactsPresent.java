/*
 * Presenter for the contacts screen: it merges the phone address book, a local contact database
 * and a server-side friend list, and keeps the view's sorted contact list, its index-bar headers
 * and its call history up to date. `start` copies the user's first-login and phone-authorization
 * flags into static fields, and `loadContacts` reads those flags to choose one of three paths. The
 * paths are: read the phone book on first registration; fetch the full server list when the app is
 * launched for the first time or the database is empty; or show the database first and then fetch
 * only new server entries. A server fetch is stored locally only after it has been reported back
 * to the server, and every refresh ends in `notifyContactView`, which sorts the list, rebuilds the
 * headers and replaces `mContactList`. Call and block events update the same database tables and
 * then push fresh lists to the view.
 */
package vchat.contacts.main;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.base.BasePresent;
import vchat.common.entity.response.AddressBookResponseBean;
import vchat.common.entity.response.CheckActiveResponseBean;
import vchat.common.entity.response.EmptyResponse;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.contact.ContactsDatabaseUtils;
import vchat.common.greendao.im.CallHistoryDatabaseUtils;
import vchat.common.greendao.im.ImMessageBean;
import vchat.common.http.HttpClient;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.contacts.CallType;
import vchat.contacts.ContactsInitLogic;
import vchat.contacts.main.event.BlackContactsActionEvent;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;
import vchat.core.network.retrofit.basemodel.BaseResponse;

public class ContactsPresent extends BasePresent<ContactsContract.View> implements ContactsContract.Present {
    /**
     * Sent as the `get_type` parameter of `fetchRemoteContacts`; `loadContacts` uses this value
     * when it needs the full server list.
     */
    public static final String FETCH_ALL = "all";
    /**
     * Sent as `get_type` when the database already has contacts, so that only entries the server
     * has not yet reported are returned.
     */
    public static final String FETCH_NEW = "new";
    private static final String TAG = "ContactsPresent";
    /**
     * Static copy of the user's `firstLogin` flag, written by `start`; when it is 1,
     * `loadContacts` reads the phone book directly instead of calling the server.
     */
    public static int mTkFirstLogin = 0;

    /**
     * Static copy of `authorizePhone` taken in `start`; the checks in `bindTk` and
     * `checkBindAndDisposeNewContacts` read the live user object instead.
     */
    public static int mAuthorizePhone = 0;
    private List<ContactBean> mContactList = new ArrayList<>();
    private List<ImMessageBean> mCallHistory = new ArrayList<>();
    /**
     * Only ever set to true, in either fetch callback of `loadContacts`; it stays false if the
     * fetch fails, and `bindTk` refuses to run until it is true.
     */
    private boolean isFetchRemoteContactsSuccess; //标示 服务器 是否获取到好友列表
    /**
     * Maps each list position that starts a new initial to that initial; it is rebuilt on every
     * refresh and is null when the list is empty.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    private StringBuilder mDebugLogBuild;

    @Nullable
    private ISuccessCallback pushLocalContactsSuccessCallback = (ISuccessCallback<AddressBookResponseBean>) result -> {

        if (result != null && result.relationInfo != null && !result.relationInfo.isEmpty()) {
            Logger.t(TAG).i("手机通讯录上传成功：" + result.relationInfo.toString());
            ContactsDatabaseUtils.insertOrReplaceContacts(result.relationInfo);
            List<ContactBean> sqLiteValidContacts = ContactsDatabaseUtils.getValidShowContacts();
            notifyContactView(mContactList, sqLiteValidContacts);
            Logger.t(TAG).i("手机通讯录插入成功：" + mContactList.size());
        }
    };

    public ContactsPresent(ContactsContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        // These flags must be copied before `loadContacts` runs, because `loadContacts` branches
        // on the static copies rather than on the user object.
        mTkFirstLogin = UserManager.getInstance().getUser().firstLogin;
        mAuthorizePhone = UserManager.getInstance().getUser().authorizePhone;
        Logger.t(TAG).i("mTkFirstLogin:" + mTkFirstLogin + "\n" +
                "mAuthorizePhone:" + mAuthorizePhone);
        mCallHistory = CallHistoryDatabaseUtils.getAllCallHistory();
        // An empty or null history is not pushed to the view here; `reloadCallHistory` pushes it
        // unconditionally.
        if (!(mCallHistory == null || mCallHistory.isEmpty())) {
            mView.notifyCallHistoryList(mCallHistory);
        }
    }

    @Override
    @RequiresPermission(Manifest.permission.READ_CONTACTS)
    public void loadContacts() {
        // The builder is reset on every load, so the text from `getDebugLog` covers only the
        // latest load.
        mDebugLogBuild = new StringBuilder();
        if (mTkFirstLogin == 1) {
            addDebugLog("首次注册登录");
            Logger.t(TAG).i("首次注册登录");
            // On first registration the raw phone book is shown at once, with no server round
            // trip; the pushed list is then compared with the database in
            // `checkBindAndDisposeNewContacts`.
            ArrayList<ContactBean> phoneContacts = getPhoneAllContacts();
            notifyContactView(mContactList, phoneContacts);
            checkBindAndDisposeNewContacts();
        } else {
            List<ContactBean> sqliteAllContacts = ContactsDatabaseUtils.getAllContacts();
            boolean isAppFirstLaunch = SPUtils.getInstance().getBoolean("app_first_launch");
            addDebugLog(isAppFirstLaunch ? "" :
                    "非首次启动应用" + "\n" +
                            "本地数据库" + ((sqliteAllContacts == null || sqliteAllContacts.isEmpty()) ? "为空" : "不为空")
            );
            Logger.t(TAG).i(isAppFirstLaunch ? "" :
                    "非首次启动应用" + "\n" +
                            "本地数据库" + ((sqliteAllContacts == null || sqliteAllContacts.isEmpty()) ? "为空" : "不为空")
            );
            // A full fetch is needed when the launch flag is set or the database has no rows;
            // otherwise the database is shown immediately and only new entries are fetched.
            if (isAppFirstLaunch || (sqliteAllContacts == null || sqliteAllContacts.isEmpty())) {
                netFetchRemoteContacts(FETCH_ALL, (ISuccessCallback<AddressBookResponseBean>) result -> {
                    isFetchRemoteContactsSuccess = true;
                    if (result != null && result.relationInfo != null && !result.relationInfo.isEmpty()) {
                        addDebugLog("全量拉取成功_服务器返回数量：" + result.relationInfo.size());
                        Logger.t(TAG).i("全量拉取成功_服务器返回数量：" + result.relationInfo.size());
                        // The fetched contacts are written to the database only after the server
                        // accepts the report of `updateTime`. If the report fails, the same
                        // entries are fetched again next time.
                        netReportRemoteFetchContactsSuccess(result.updateTime, (ISuccessCallback<EmptyResponse>) result1 -> {
                            if (result1.isSuccess()) {
                                addDebugLog("上报拉取新增联系人成功!");
                                Logger.t(TAG).i("上报拉取新增联系人成功!");
                                ContactsDatabaseUtils.insertOrReplaceContacts(result.relationInfo);
                                List<ContactBean> sqliteValidContacts = ContactsDatabaseUtils.getValidShowContacts();
                                notifyContactView(mContactList, sqliteValidContacts);
                            }
                        });
                    }
                    // Runs for any successful fetch, even an empty one, so new phone contacts are
                    // still checked for upload.
                    checkBindAndDisposeNewContacts();
                });

            } else {
                // The local list is displayed before the network call so the screen is populated
                // while the incremental fetch is in flight.
                notifyContactView(mContactList, ContactsDatabaseUtils.getValidShowContacts());
                netFetchRemoteContacts(FETCH_NEW,
                        (ISuccessCallback<AddressBookResponseBean>) result -> {
                            isFetchRemoteContactsSuccess = true;
                            if (result != null && result.relationInfo != null && !result.relationInfo.isEmpty()) {
                                addDebugLog("增量拉取成功_服务器返回数量：" + result.relationInfo.size());
                                Logger.t(TAG).i("增量拉取成功_服务器返回数量：" + result.relationInfo.size());
                                netReportRemoteFetchContactsSuccess(result.updateTime, (ISuccessCallback<BaseResponse>) result1 -> {
                                    if (result1.isSuccess()) {
                                        addDebugLog("上报拉取新增联系人成功!_" + result.relationInfo.size());
                                        Logger.t(TAG).i("上报拉取新增联系人成功!_" + result.relationInfo.size());
                                        ContactsDatabaseUtils.insertOrReplaceContacts(result.relationInfo);
                                        List<ContactBean> sqliteValidContacts = ContactsDatabaseUtils.getValidShowContacts();
                                        notifyContactView(mContactList, sqliteValidContacts);
                                    }
                                });
                            }
                            checkBindAndDisposeNewContacts();
                        });
            }
        }
    }

    @Override
    public void reloadCallHistory() {
        mCallHistory = CallHistoryDatabaseUtils.getAllCallHistory();
        mView.notifyCallHistoryList(mCallHistory);
    }

    @Override
    public void onCallActionEvent(ImMessageBean callMessageBean) {
        if (callMessageBean == null) return;
        if (callMessageBean.isOfflineMessage) { //离线消息
            // Offline messages are converted first so that the `actionStartType` and call user
            // info read below are filled in.
            callMessageBean.tramOfflineParams();
        }
        // Only outgoing call starts and answered calls upsert the other party as a contact; every
        // call event is still stored in history.
        if (callMessageBean.actionStartType != null
                && (callMessageBean.actionStartType.equals("action_type_call_start")
                || callMessageBean.actionStartType.equals("action_type_answer_start"))) {
            ContactsDatabaseUtils.insertOrReplaceContacts(callMessageBean.getCallUserInfo());
            List<ContactBean> sqliteValidContacts = ContactsDatabaseUtils.getValidShowContacts();
            notifyContactView(mContactList, sqliteValidContacts);
        }
        CallHistoryDatabaseUtils.insertOrReplaceCallHistory(callMessageBean);
        mCallHistory = CallHistoryDatabaseUtils.getAllCallHistory();
        mView.notifyCallHistoryList(mCallHistory);
    }

    @Override
    public void onBlackContactsActionEvent(BlackContactsActionEvent event) {
        // The contact is found by telephone rather than user id, and its weight is replaced with
        // the value carried by the event.
        ContactBean contactBean = ContactsDatabaseUtils.getContactsByTelephone(event.telephone);

        mCallHistory = CallHistoryDatabaseUtils.getAllCallHistory();
        if (contactBean != null) {
            contactBean.weight = event.weight;
            ContactsDatabaseUtils.insertOrReplaceContacts(contactBean);
            notifyContactView(mContactList, ContactsDatabaseUtils.getValidShowContacts());
        }
        // The history is reloaded and pushed even when the telephone matches no stored contact.
        if (mCallHistory != null) {
            mView.notifyCallHistoryList(mCallHistory);
        }
    }

    @Override
    public void onVideoShut() {
        mView.onVideoShut();
    }

    @Override
    public void setBlackToContact(int position) {
        // The contact is read now, as the list may change before the response arrives.
        String telephone = mContactList.get(position).telephone;
        netSetContactBlack(mContactList.get(position).userId, result -> {
            // The callback reloads the contact from the database by the telephone captured
            // earlier, sets its weight to 0 and saves it. It then updates the matching call
            // history entry so that both lists show the new state.
            ContactBean contactBean = ContactsDatabaseUtils.getContactsByTelephone(telephone);

            if (contactBean != null) {
                contactBean.weight = 0;
                ContactsDatabaseUtils.insertOrReplaceContacts(contactBean);
                notifyContactView(mContactList, ContactsDatabaseUtils.getValidShowContacts());
                ImMessageBean imMessageBean = CallHistoryDatabaseUtils.getImMessageBeanByTelephone(telephone);
                if (imMessageBean != null) {
                    imMessageBean.setCallUserInfo(contactBean);
                    CallHistoryDatabaseUtils.insertOrReplaceCallHistory(imMessageBean);
                    mCallHistory = CallHistoryDatabaseUtils.getAllCallHistory();
                    if (mCallHistory != null) {
                        mView.notifyCallHistoryList(mCallHistory);
                    }
                }
            }
        });
    }


    @Override
    public void bindTk() {
        // Already authorized users skip binding entirely, including the progress dialog.
        if (UserManager.getInstance().getUser().authorizePhone == 1) return;

        if (!isFetchRemoteContactsSuccess) {
            ToastUtils.showShort("获取服务器好友失败，请稍后重试");
            return;
        }
        // Progress states sent to the view are 0 when the request starts, 1 on success and -1 on
        // failure.
        mView.showBindTkProgressDialog(0);
        Map<String, String> params = new WeakHashMap<>();
        HttpRequest request = new HttpRequest.Builder<BaseResponse>(getContext())
                .showWaitingDialog(false)//默认不显示请求框
                .setRetroMethod("bindTk")
                .setParams(params)
                .setSuccessCallback(result -> {
                    if (result != null) {
                        mView.showBindTkProgressDialog(1);
                        // The flag is set on the in-memory user, so the checks that follow,
                        // including `checkBindAndDisposeNewContacts`, treat the phone as
                        // authorized without a new login.
                        UserManager.getInstance().getUser().authorizePhone = 1;
                        mView.onSynchronizeAddressBookSuccessCallback();
                        pushLocalNewContactsAndNotify();
                    }
                })
                .setFailedCallback(result -> {
                    mView.showBindTkProgressDialog(-1);
                }).build();
        HttpClient.getInstance().sendRequest(request);
    }

    @Override
    public void checkBindAndDisposeNewContacts() {
        // Only an authorized phone uploads contacts; otherwise the phone book stays on the device.
        if (UserManager.getInstance().getUser().authorizePhone == 1) {
            addDebugLog("该手机已被授权，开始检查手机中新增的联系人");
            Logger.t(TAG).i("该手机已被授权，开始检查手机中新增的联系人");

            pushLocalNewContactsAndNotify();
        }
    }

    private void pushLocalNewContactsAndNotify() {
        // The upload set is phone contacts minus database contacts, matched by
        // `ContactBean.equals`. For example, 5 phone entries with 3 already stored push 2.
        List<ContactBean> sqliteAllContacts = ContactsDatabaseUtils.getAllContacts();
        List<ContactBean> newContacts = getPhoneAllContacts();
        // An empty phone book, for example when the permission is missing, returns before the
        // database list is used.
        if (newContacts.isEmpty()) return;
        newContacts.removeAll(sqliteAllContacts);
        if (!newContacts.isEmpty()) {
            netPushLocalContacts(newContacts, pushLocalContactsSuccessCallback);
            addDebugLog("检测到通讯录有新增联系人::" + newContacts.size());
            Logger.t(TAG).i("检测到通讯录有新增联系人:" + newContacts.size());
        }
    }

    @Override
    public int getPositionByIndexBarStr(String letter) {
        // Keys come out in insertion order, which is ascending position, so the first match is the
        // top of its section. The match is case-sensitive; with no match, or no contacts (a null
        // map), the result is -1.
        if (mHeaderList == null) return -1;
        for (Integer integer : mHeaderList.keySet()) {
            if (letter.equals(mHeaderList.get(integer))) return integer;
        }
        return -1;
    }

    @Override
    public void doCall(@CallType int type, int position) {
        // Positions index `mContactList`, which is swapped only after the view is notified, so
        // they refer to the list the view was last given.
        doCall(type, mContactList.get(position));
    }

    @Override
    public void historyDoCall(@CallType int type, int position) {
        // Calls from history use the contact snapshot stored in the message, not the current
        // contact row.
        doCall(type, mCallHistory.get(position).getCallUserInfo());
    }

    @Override
    public List<ContactBean> getCurContactBean() {
        return mContactList;
    }


    @Override
    public void doCall(@CallType int type, ContactBean contactBean) {
        // The checks run in a fixed order: no network shows the disconnected prompt; mobile data
        // without the ignore setting asks for confirmation; only after both does the server check
        // run.
        if (!NetworkUtils.isConnected()) {
            mView.showNetWorkDisconnectedWindow(contactBean.telephone);
            return;
        }
        if (NetworkUtils.isMobileData() && !ConfigManager.getInstance().isIgnoreWifiState()) {
            mView.showIgnoreWifiWindow(type, contactBean);
            return;
        }
        Map<String, String> params = new WeakHashMap<>();
        params.put("telephone", contactBean.getTelephone());
        HttpRequest request = new HttpRequest.Builder<CheckActiveResponseBean>(getContext())
                .showWaitingDialog(false)
                .setRetroMethod("checkUserActiveByTel")
                .setParams(params)
                .setSuccessCallback(result -> {
                    // Only `active == 1` starts the call; a null result or any other value shows
                    // the invite prompt for that number instead.
                    if (result != null && result.active == 1) {
                        mView.jumpToCall(type, contactBean);
                    } else {
                        //提示邀请
                        mView.showInviteWindow(contactBean.getTelephone());
                    }
                })
                .build();
        HttpClient.getInstance().sendRequest(request);
    }

    @Override
    public String getDebugLog() {
        // `TextUtils.isEmpty` also covers a null builder before the first `loadContacts` call.
        return TextUtils.isEmpty(mDebugLogBuild) ? "" : mDebugLogBuild.toString();
    }

    //---------------------------------------------private logic--------------------------------------------------------------------------------------------------------//

    private void notifyContactView(List<ContactBean> oldContacts, List<ContactBean> contactList) {
        // `getContext()` must be an `Activity`; once it is destroyed, refreshes are dropped, and
        // `mContactList` and the headers keep their old values.
        if (((Activity) getContext()).isDestroyed()) return;
        addDebugLog("更新视图:" + oldContacts.size() + "/" + contactList.size());
        Logger.t(TAG).i("更新视图:" + oldContacts.size() + "/" + contactList.size());
        // Sorting is done in place on the passed list, and it must happen before the headers are
        // built because the headers depend on adjacent order.
        Collections.sort(contactList, (l, r) -> l.compareTo(r));
        mHeaderList = getHeaderByContacts(contactList);

        mView.notifyContactList(contactList, mHeaderList);
        // `oldContacts` is always the current `mContactList` and is used only for the logged
        // count.
        mContactList = contactList; //这里一定要放后面面
    }


    /**
     * The type selects full or incremental fetch; the callback receives an
     * `AddressBookResponseBean` and is invoked only on success, since no failure callback is set.
     */
    private void netFetchRemoteContacts(@FetchRemoteContactsType String type, ISuccessCallback netRemoteContactsCallback) {
        addDebugLog((type.equals(FETCH_ALL) ? "全量" : "增量") + "获取服务器上的联系人");
        Logger.t(TAG).i((type.equals(FETCH_ALL) ? "全量" : "增量") + "获取服务器上的联系人");

        Map<String, String> params = new WeakHashMap<>();
        params.put("get_type", type);
        HttpRequest request = new HttpRequest.Builder<AddressBookResponseBean>(getContext())
                .showWaitingDialog(false)//默认不显示请求框
                .setRetroMethod("fetchRemoteContacts")
                .setParams(params)
                .setSuccessCallback(netRemoteContactsCallback)
                .build();
        HttpClient.getInstance().sendRequest(request);
    }

    /**
     * The contacts are sent as a telephone-to-title map, so duplicate numbers collapse and the
     * last title wins.
     */
    private void netPushLocalContacts(List<ContactBean> phoneContacts, ISuccessCallback uploadLocalCallback) {
        addDebugLog("上传本地联系人:" + phoneContacts.size());
        Logger.t(TAG).i("上传本地联系人:" + phoneContacts.size());
        Map<String, Map<String, String>> params = new WeakHashMap<>();
        Map<String, String> contactMap = new WeakHashMap<>();
        for (ContactBean contactBean : phoneContacts) {
            contactMap.put(contactBean.getTelephone(), contactBean.getShowTitle());
        }
        params.put("contacts", contactMap);
        HttpRequest request = new HttpRequest.Builder<AddressBookResponseBean>(getContext())
                .showWaitingDialog(false)//默认不显示请求框
                .setRetroMethod("pushLocalContacts")
                .setParams(params)
                .setSuccessCallback(uploadLocalCallback)
                .build();
        HttpClient.getInstance().sendRequest(request);
    }

    /**
     * Reports the `updateTime` returned by a fetch so the server can mark those entries as
     * delivered; `loadContacts` stores them only after this succeeds.
     */
    private void netReportRemoteFetchContactsSuccess(long updateTime, ISuccessCallback iSuccessCallback) {
        Map<String, Long> params = new WeakHashMap<>();
        params.put("update_time", updateTime);

        HttpRequest request = new HttpRequest.Builder<EmptyResponse>(getContext())
                .showWaitingDialog(false)//默认不显示请求框
                .setRetroMethod("reportRemoteFetchContactsSuccess")
                .setParams(params)
                .setSuccessCallback(iSuccessCallback)
                .build();
        HttpClient.getInstance().sendRequest(request);
    }

    /**
     * Blocks the contact's user id through the `addBlock` method using the `slave_user_id`
     * parameter; only success is handled.
     */
    private void netSetContactBlack(long userId, ISuccessCallback iSuccessCallback) {
        Map<String, Long> params = new WeakHashMap<>();
        params.put("slave_user_id", userId);
        HttpRequest request = new HttpRequest.Builder<BaseResponse>(getContext())
                .showWaitingDialog(false)
                .setRetroMethod("addBlock")
                .setParams(params)
                .setSuccessCallback(iSuccessCallback)
                .build();
        HttpClient.getInstance().sendRequest(request);

    }

    @NonNull
    private ArrayList<ContactBean> getPhoneAllContacts() {
        // Without `READ_CONTACTS` granted, an empty list is returned, which callers treat as
        // nothing new.
        if (!PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS))
            return new ArrayList<>();
        ArrayList<ContactBean> result = new ArrayList<>();
        ContentResolver contentResolver = ContactsInitLogic.getApplication().getContentResolver();
        Cursor phone = contentResolver.query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
        if (phone != null) {
            while (phone.moveToNext()) {
                // Spaces and hyphens are stripped so that "138 0013-8000" becomes "13800138000"
                // and can match stored numbers.
                String phoneNumber = phone.getString(0).replace(" ", "").replace("-", "");
                String contactName = phone.getString(1);
                // The user's own number is skipped so it is never shown or uploaded as a contact.
                if (phoneNumber.equals(UserManager.getInstance().getUser().telephone)) continue;
                result.add(new ContactBean(phoneNumber, contactName));
            }
            phone.close();
        }
        return result;
    }


    @Nullable
    private LinkedHashMap<Integer, String> getHeaderByContacts(List<ContactBean> contacts) {
        LinkedHashMap<Integer, String> headers = new LinkedHashMap<>();
        // An empty list yields null rather than an empty map; `getPositionByIndexBarStr` returns
        // -1 in that case.
        if (contacts == null || contacts.size() == 0) return null;
        String headInitial = contacts.get(0).getFirstEnglishName();
        headers.put(0, headInitial);
        String lastInitial, curInitial;
        // Each item is compared with its predecessor ignoring case, and the initial is stored
        // exactly as this contact returns it. For example, sorted initials A, A, B, C, C give
        // {0:A, 2:B, 3:C}.
        for (int i = 1; i < contacts.size(); i++) {
            lastInitial = contacts.get(i - 1).getFirstEnglishName();
            curInitial = contacts.get(i).getFirstEnglishName();
            if (!lastInitial.equalsIgnoreCase(curInitial)) {
                headers.put(i, curInitial);
            }
        }
        return headers;
    }

    private void addDebugLog(String debugLogMes) {
        // Debug log collection is disabled; messages are discarded.
    }

    /**
     * The annotation has no members or retention meta-annotation, so it marks the parameter
     * without restricting which strings are passed.
     */
    @Target(ElementType.PARAMETER)
    public @interface FetchRemoteContactsType {
    }
}
