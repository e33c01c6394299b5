/*
 * Presenter for contact search. Each search result is stored in mSearchContactList, so positions
 * from the view index it. doCall checks connectivity and mobile-data consent, then asks the server
 * whether the number's user is active, and either opens the call or offers an invite.
 * setBlackToContact blocks the user on the server, then sets the contact's weight to 0 locally. It
 * then refreshes the shown list and the matching call-history entry.
 */
package vchat.contacts.search;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.base.BasePresent;
import vchat.common.entity.response.CheckActiveResponseBean;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.contact.ContactsDatabaseUtils;
import vchat.common.greendao.im.CallHistoryDatabaseUtils;
import vchat.common.greendao.im.ImMessageBean;
import vchat.common.http.HttpClient;
import vchat.common.manager.ConfigManager;
import vchat.contacts.CallType;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;

public class ContactsSearchPresent extends BasePresent<ContactsSearchContract.View> implements ContactsSearchContract.Present {

  /**
   * Replaced by each search and by notifyContactView. Reads by position assume the view still
   * shows this same list.
   */
  private List<ContactBean> mSearchContactList = new ArrayList<>();

  public ContactsSearchPresent(ContactsSearchContract.View view) {
    super(view);
  }

  @Override
  public void start() {
  }

  @Override
  public List<ContactBean> searchByWordFormContactsSqlite(String searchWord) {
    // Called from the activity's search stream off the main thread. The click handlers read the
    // list on the main thread.
    mSearchContactList = ContactsDatabaseUtils.getSelectWordContacts(searchWord);
    return mSearchContactList;
  }

  /**
   * 呼叫
   */
  @Override
  public void doCall(@CallType int type, final int position) {
    // Order matters. Offline shows the dial fallback first, and only a connected device reaches
    // the mobile-data prompt, whose confirm button re-enters this method.
    if (!NetworkUtils.isConnected()) {
      mView.showNetWorkDisconnectedWindow(mSearchContactList.get(position).telephone);
      return;
    }

    if (NetworkUtils.isMobileData() && !ConfigManager.getInstance().isIgnoreWifiState()) {
      mView.showIgnoreWifiWindow(type, position);
      return;
    }

    // 判断对方是否激活
    Map<String, String> params = new WeakHashMap<>();
    params.put("telephone", mSearchContactList.get(position).getTelephone());
    // The contact is read now, as a new search may replace the list before the response.
    ContactBean contact = mSearchContactList.get(position);
    HttpRequest request = new HttpRequest.Builder(getContext())
        .showWaitingDialog(false)
        .setRetroMethod("checkUserActiveByTel")
        .setParams(params)
        .setSuccessCallback((ISuccessCallback<CheckActiveResponseBean>) result -> {
          // Only active == 1 opens the call. A null result or any other value shows the invite
          // dialog.
          if (result != null && result.active == 1) {
            mView.jumpToCall(type, contact);
          } else {
            mView.showInviteWindow(contact.getTelephone());
          }
        })
        .build();
    HttpClient.getInstance().sendRequest(request);
  }

  @Override
  public void setBlackToContact(int position) {
    // Read now, as a new search may replace the list before the server accepts the block.
    String telephone = mSearchContactList.get(position).telephone;
    ISuccessCallback iSuccessCallback = result -> {
      // Runs after the server accepts the block. The contact is reloaded from the database by
      // telephone, so a number missing locally changes nothing.
      ContactBean contactBean = ContactsDatabaseUtils.getContactsByTelephone(telephone);
      if (contactBean != null) {
        // 将此联系人设置成黑名单，黑名单即不展示在前端
        contactBean.weight = 0;
        ContactsDatabaseUtils.insertOrReplaceContacts(contactBean);
        // The screen then shows every contact that getValidShowContacts returns, not only the
        // earlier matches.
        notifyContactView(mSearchContactList, ContactsDatabaseUtils.getValidShowContacts());
        // 刷新通话记录
        ImMessageBean imMessageBean = CallHistoryDatabaseUtils.getImMessageBeanByTelephone(telephone);
        if (imMessageBean != null) {
          imMessageBean.setCallUserInfo(contactBean);
          imMessageBean.tranImParams();
          CallHistoryDatabaseUtils.insertOrReplaceCallHistory(imMessageBean);
        }
      }
    };
    // The user id is read at tap time, like the telephone above.
    netSetContactBlack(mSearchContactList.get(position).userId, iSuccessCallback);
  }

  private void notifyContactView(List<ContactBean> oldContacts, List<ContactBean> showContacts) {
    //如果activity已经被销毁，就不进行界面刷新
    if (((Activity) getContext()).isDestroyed()) {
      return;
    }

    // 对联系人的重新排序
    Collections.sort(showContacts, (l, r) -> l.compareTo(r));
    mView.notifySearchResult(showContacts);
    // Keeps positions from the refreshed list pointing into the same contacts.
    mSearchContactList = showContacts;
  }

  private void netSetContactBlack(long userId, ISuccessCallback iSuccessCallback) {
    Map<String, Long> params = new WeakHashMap<>();
    params.put("slave_user_id", userId);
    // A waiting dialog is shown while the block request runs. The callback handles the success
    // path only.
    HttpRequest request = new HttpRequest.Builder(getContext())
        .showWaitingDialog(true)
        .setRetroMethod("addBlock")
        .setParams(params)
        .setSuccessCallback(iSuccessCallback)
        .build();
    HttpClient.getInstance().sendRequest(request);
  }
}
