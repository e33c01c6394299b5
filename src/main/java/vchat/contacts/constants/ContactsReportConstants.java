/*
 * String constants that name the pages and user actions of the contacts list and contact-search
 * screens. ReportPageName holds the page identifiers and ReportPageAction holds the action
 * identifiers, each a public static final String. Because the values are plain string literals,
 * changing a value changes the identifier that every caller receives.
 */
package vchat.contacts.constants;

/**
 * Holds only the two nested classes, with no fields or methods of its own.
 */
public class ContactsReportConstants {


    /*页面名*/
    public static class ReportPageName{
        /**
         * Page identifier for the contacts list page.
         */
        public static final String PAGE_NAME_CONTACT_PAGE ="contactPage";
        /**
         * Page identifier for the contact search page.
         */
        public static final String PAGE_NAME_SEARCH_CONTACT_PAGE ="searchContactPage";
    }

    /*页面行为动作*/
    public static class ReportPageAction {

        //通讯录列表页点击搜索框
        public static final String CONTACTS_CLICK_SEARCHBAR="contacts_click_searchBar";
        //通讯录列表页点击关闭按钮
        public static final String CONTACTS_CLICK_CLOSEBTN="contacts_click_closebtn";
        //通讯录列表页点击视频通话
        public static final String CONTACTS_VIDEO="contacts_click_mediaBtn";
        //通讯录列表页点击语音通话
        public static final String CONTACTS_VOICE="contacts_click_audioBtn";
        //通讯录列表页点击拨打电话
        public static final String CONTACTS_CLICK_CALLBTN="contacts_click_callBtn";
        //通讯录列表页邀请好友信息卡片_点击关闭按钮
        public static final String CONTACTS_INVITEMSGBOX_CLOSE="contacts_inviteMsgBox_close";
        //通讯录列表页邀请好友信息卡片_点击拨打手机按钮
        public static final String CONTACTS_INVITEMSGBOX_GENERALCELLPHONEBUTTON="contacts_inviteMsgBox_generalCellPhoneButton";
        //通讯录列表页邀请好友信息卡片_点击去邀请按钮
        public static final String CONTACTS_INVITEMSGBOX_GOTOINVITE="contacts_inviteMsgBox_gotoInvite";
        //添加通讯录-搜索无结果页面-取消按钮
        public static final String SEARCHCONTACT_CLICK_CANCELBTN="searchContact_click_cancelBtn";
        //添加通讯录-搜索无结果页面-关闭按钮
        public static final String SEARCHCONTACT_CLICK_CLOSEBTN="searchContact_click_closeBtn";
        //添加通讯录-搜索无结果
        public static final String SEARCHCONTACT_SEARCH_NORESULT="searchContact_search_noResult";

        //添加通讯录-绑定手势上滑
        public static final String CONTACTS_SLIDEUP_GESTURE = "contacts_slideUp_gesture";

        //添加通讯录-绑定手势下拉
        public static final String CONTACTS_PULL_DOWN = "contacts_slideDown_gesture";

        //添加到黑名单操作
        public static final String BLACKLIST_CLICK_ADD = "contacts_addBlackList_done";

        //添加最近通讯列表左滑手势
        public static final String CONTACTS_RECENTLY_SLIDE_LEFT = "contacts_recently_slide_left";

        //添加最近通讯列表右滑手势
        public static final String CONTACTS_RECENTLY_SLIDE_RIGHT = "contacts_recently_slide_right";

        //添加最近通讯列表点击直接拨打
        public static final String CONTACTS_RECENTLY_DIRECTCALL = "contacts_recently_directCall";
    }
}
