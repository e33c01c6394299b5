/*
 * Holds the string names used as analytics categories, page keys and data keys. Page names stand
 * alone, while most event names join a page prefix, an action such as click, input or resend, and
 * a control name. A new event should follow the same pattern. Each value is the identifier itself,
 * with no mapping to other text, so editing a value changes what gets reported.
 */
package vchat.common.report;

public class ReportConstants {

    /**
     * ReportUtily uses this as the map key for the pa value: setCustomerPa writes it, and
     * setCustomer reads the Umeng event id from it.
     */
    public static final String REPORT_PA = "pa";//自定义检索页面

    public static final String INSTALL_START = "install_start";  //引导页面曝光

    public static final String FIRST_GUIDESTART = "First_GuideStart"; //引导页面 开始的按钮点击

    public static final String INSTALL_INPUT_PHONENUMBER = "install_input_phoneNumber";//登陆页面 输入电话号码事件

    public static final String INSTALL_CLICK_COUNTRYCODE = "install_click_countryCode";//登陆页面 国别码选择事件

    public static final String INSTALL_CLICK_SERVICES = "install_click_services";//登陆页面 相关条款点击事件

    public static final String INSTALL_CLICK_POLICY = "install_click_policy";//登陆页面 隐私协议点击事件

    public static final String INSTALL_CLICK_CONTINUEBTN = "install_click_continueBtn";//登陆页面 提交按钮点击事件 弹出验证码页面

    public static final String LOGINVIEWPAGE = "LoginViewPage"; //登陆页面

    public static final String SMSCODEINPUTPAGE = "SmsCodeInputPage"; //验证码页面

    public static final String SMS_INPUT_CODE = "sms_input_code"; //验证码页面验证码输入事件

    public static final String SMS_RESEND_CODE = "sms_resend_code"; //验证码页面发送验证码按钮点击事件

    public static final String PERSONINFOSETPAGE = "personInfoSetPage"; // 个人信息页面

    /**
     * The upload, nickname, gender, skip and done clicks share the personInfoPage_click_ prefix,
     * while the page itself is reported as personInfoSetPage.
     */
    public static final String PERSONINFOPAGE_CLICK_UPLOADBTN = "personInfoPage_click_uploadBtn";

    public static final String PERSONINFOPAGE_CLICK_NICKNAMEBTN = "personInfoPage_click_nickNameBtn";

    public static final String PERSONINFOPAGE_CLICK_GENDERBTN = "personInfoPage_click_genderBtn";//个人信息页面性别编辑

    public static final String GENDER = "gender";

    public static final String PERSONINFOPAGE_CLICK_SKIPBTN = "personInfoPage_click_skipBtn";

    public static final String PERSONINFOPAGE_CLICK_DONEBTN = "personInfoPage_click_doneBtn";

    public static final String WHOCALLPAGE = "whoCallPage"; //whoCall页面

    /**
     * The value is spelled "whocallPage" with a lowercase c, unlike WHOCALLPAGE's "whoCallPage",
     * and strings are sent exactly as written.
     */
    public static final String WHOCALLPAGE_CLICK_SWITCHBTN = "whocallPage_click_switchBtn"; //whoCall页面开关按钮

    public static final String BLACKLISTPAGE = "blackListPage"; //黑名单页面

    /**
     * As on the edit page, the on-screen back and the hardware back are separate events, and
     * revert is a third action on the same page.
     */
    public static final String BLACKLISTPAGE_CLICK_BACK = "blackListPage_click_back"; 

    public static final String BLACKLISTPAGE_CLICK_HARDWARE_BACK = "blackListPage_click_hardware_back";

    public static final String BLACKLISTPAGE_CLICK_REVERT = "blackListPage_click_revert";

    public static final String PERSONCENTERPAGE ="personCenterPage"; //个人信息中心页面

    /**
     * The personal center follows the same split: the close button and the hardware back each have
     * their own event.
     */
    public static final String PERSONCENTER_CLICK_CLOSEBTN = "personCenter_click_closeBtn";

    public static final String PERSONCENTER_CLICK_HARDWARE_BACK ="personCenter_click_hardware_back"; //个人信息中心页面 硬件返回键

    public static final String PERSONCENTER_CLICK_HELPBTN = "personCenter_click_helpBtn";

    public static final String PERSONCENTER_CLICK_PRIVACYBTN = "personCenter_click_privacyBtn"; //个人信息中心页面 协议和隐私热点事件

    public static final String PERSONCENTER_CLICK_WHOCALLBTN = "personCenter_click_whoCallBtn"; //个人信息中心 whoCall 进入点击事件

    public static final String PERSONCENTEREDITPAGE = "personCenterEditPage"; //个人信息中心编辑页面

    public static final String EDITPAGE_CLICK_PHOTOBTN = "editPage_click_photoBtn";//个人信息中心编辑页面头像点击事件

    public static final String EDITPAGE_CLICK_NICKNAMEBTN = "editPage_click_nickNameBtn"; //个人信息中心编辑页面 昵称一行的点击事件

    public static final String EDITPAGE_CLICK_GENDERBTN = "editPage_click_genderBtn"; //个人信息中心编辑页面 性别选择点击事件

    public static final String EDITPAGE_CLICK_HARDWARE_BACK = "editPage_click_hardware_back"; //个人信息中心编辑页面 硬件返回键

    public static final String EDITPAGE_CLICK_BACK = "editPage_click_back"; //个人信息中心编辑页面 屏幕返回键

    public static final String PREVIDEO = "prevideo";

}
