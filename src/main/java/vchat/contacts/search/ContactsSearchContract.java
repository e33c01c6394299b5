/*
 * Pairs the search screen's view with its presenter. The presenter searches and acts on contacts
 * by list position. The view shows results, dialogs and the call screen in response.
 */
package vchat.contacts.search;

import java.util.List;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;
import vchat.common.greendao.contact.ContactBean;
import vchat.contacts.CallType;

public interface ContactsSearchContract {

    interface View extends IBaseView<Present> {

        void notifySearchResult(List<ContactBean> newContactListResult);

        void showInviteWindow(String phone);

        void showNetWorkDisconnectedWindow(String phone);

        void showIgnoreWifiWindow(int callType, int position);

        void jumpToCall(int type, ContactBean contactBean);
    }

    interface Present extends IBasePresenter {

        /**
         * Returns the matches and also becomes the list that the position arguments below refer
         * to.
         */
        List<ContactBean> searchByWordFormContactsSqlite(String searchWord);

        /**
         * Position indexes the presenter's last search result.
         */
        void doCall(@CallType int type, int position);

        void setBlackToContact(int position);

    }

}
