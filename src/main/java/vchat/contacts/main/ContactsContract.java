/*
 * Declares the view and presenter pair for the contacts screen. The presenter loads contacts and
 * call history, places calls, and handles blacklist, call and binding events. It sends results
 * back through the View's notify and show methods.
 */
package vchat.contacts.main;

import java.util.LinkedHashMap;
import java.util.List;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.im.ImMessageBean;
import vchat.contacts.main.event.BlackContactsActionEvent;

public interface ContactsContract {

    interface View extends IBaseView<Present> {
        /**
         * Being a LinkedHashMap, the map keeps its Integer-to-String entries in insertion order.
         */
        void notifyContactList(List<ContactBean> contactList, LinkedHashMap<Integer, String> map);
        void notifyCallHistoryList(List<ImMessageBean> contactList);
        void showIgnoreWifiWindow(int type, ContactBean contactBean);
        void showNetWorkDisconnectedWindow(String text);

        void showInviteWindow(String contentPhone);
        void jumpToCall(int type, ContactBean contactBean);
        void showBindTkProgressDialog(int num);

        void onSynchronizeAddressBookSuccessCallback();

        void onVideoShut();
    }

    interface Present extends IBasePresenter {
        List<ContactBean> getCurContactBean();
        /**
         * doCall has two overloads: this one takes the contact itself, and the one below takes a
         * list position.
         */
        void doCall(int type, ContactBean contactBean);
        void historyDoCall(int type, int position);
        int getPositionByIndexBarStr(String letter);
        void onBlackContactsActionEvent(BlackContactsActionEvent blackContactActionEvent);
        void onCallActionEvent(ImMessageBean imMessageBean);
        void bindTk();
        void checkBindAndDisposeNewContacts();

        void loadContacts();
        void reloadCallHistory();
        void onVideoShut();

        void setBlackToContact(int position);
        void doCall(int type, int position);

        String getDebugLog();
    }
}
