/*
 * Fixed string names, grouped as category prefixes, screen and button event names, and item values
 * in the nested Face and Effect classes. Each item value is a category prefix, a hyphen, then the
 * item, so Face.FILTER_FUJI is FILTER followed by "-Fuji". Every member is a compile-time
 * constant, so callers inline the text, and a changed value reaches only the callers that are
 * recompiled.
 */
package vchat.video;

/**
 * Holds no instance state; every member, including both nested classes, is static.
 */
public class ReportConstant {
    /**
     * A plain key rather than a category: no nested value starts with it.
     */
    public static final String PA = "pa";
    /**
     * Prefix shared by every Face.MEIXING_* value, such as "Meixing-Dayan".
     */
    public static final String MEIXING = "Meixing";
    /**
     * Prefix of the Face.MEIFU_* values; unlike FILTER it is capitalised, and case matters.
     */
    public static final String MEIFU = "Meifu";
    /**
     * Lower-case prefix of every Face.FILTER_* value, so a comparison against "Filter-Fuji" would
     * not match "filter-Fuji".
     */
    public static final String FILTER = "filter";
    /**
     * Prefix of every Effect.ARMASK_* value.
     */
    public static final String ARMASK = "ARmask";
    /**
     * Prefix of every Effect.PAPER_* value.
     */
    public static final String PAPER = "Paper";
    /**
     * Prefix of the Effect.CARTOON_FILTER_* values, which go on with a numbered variant.
     */
    public static final String CARTOON = "cartoonFilter";
    //自己呼叫对方界面
    public static final String CHAT_CALL_PAGE="chatCallPage";
    //自己呼叫中界面打开mobileStatusLog
    public static final String CALL_BEFORE_STATUS_LOG_BTN="call_before_statuslogBtn";
    //自己呼叫中界面点击关闭按钮
    public static final String CALL_BEFORE_SHURDOWN="call_before_shutdown";

    //自己呼叫换人界面
    public static final String WHO_CALL_PAGE_SWITCH="whocallpageSwitch";

    //对方呼叫自己界面
    public static final String CHAT_ANSWER_PAGE="chatAnswerPage";
    //对方呼叫自己接听
    public static final String ANSWER_BEFORE_ANSWERBTN="answer_before_answerBtn";
    //对方呼叫自己关闭
    public static final String ANSWER_BEFORE_CANCELBTN="answer_before_cancelBtn";
    //对方呼叫自己打开mobilestatuslog
    public static final String ANSWER_BEFORE_STATUSLOGBTN="answer_before_statuslogBtn";
    //对方呼叫自己点击audiochatBtn
    public static final String ANSWER_BEFORE_AUDIOCHATBTN="answer_before_audiochatBtn";

    //镜子界面上滑手势
    public static final String MIRROR_SLIDEUP_GESTURE="mirror_slideup_gesture";
    //镜子界面点击底部相机按钮
    public static final String MIRROR_CLICK_BOTTOM_CAMERA_BTN="mirror_click_bottomCameraBtn";
    //镜子界面点击底部切换按钮
    public static final String MIRROR_CLICK_BOTTOM_SWITCH_BTN="mirror_click_bottomSwitchBtn";
    //打开个人中心页面
    public static final String MIRROR_ENTER_PERSONCENTER="mirror_enter_personCenter";
    //进入镜子页面美颜按钮
    public static final String MIRROR_CLICK_BEAUTYBTN="mirror_click_beautyBtn";
    //进入镜子页面遮罩按钮
    public static final String MIRROR_CLICK_MASKBTN="mirror_click_maskBtn";
    //隐藏镜子页面遮罩道具栏
    public static final String MIRROR_HIDE_MASK_BAR="mirror_hide_maskBar";
    //隐藏镜子页面美颜栏
    public static final String MIRROR_HIDE_BEAUTY_BAR="mirror_hide_beautyBar";
    //镜子目录名
    public static final String MIRROR_CATEGORY_NAME="mirror_category_name";
    //镜子界面条目名称
    public static final String MIRROR_DETAIL_ITEM_NAME="mirror_detailItem_name";
    //镜子界面遮罩道具
    public static final String MIRROR_MAIN_MASK="mirror_main_mask";
    //镜子界面遮罩道具具体名称
    public static final String MIRROR_DETAIL_MASK_NAME="mirror_detail_mask_name";
    //切换摄像头按钮
    public static final String MIRROR_SWITCH_CAMERA="mirror_switch_camera";
    //镜子界面清除遮罩道具按钮被点击事件
    public static final String MIRROR_CLICK_CLEAN_MASK_BTN="mirror_click_cleanMaskBtn";
    //统计点击相机发消息页面cameraBtn
    public static final String MEDIACHAT_NORMAL_CLICK_CAMERABTN="mediachat_normal_click_cameraBtn";
    //统计点击相机发消息页面statusLog
    public static final String MEDIACHAT_NORMAL_STATUSLOG="mediachat_normal_statuslog";
    //统计点击相机发消息页面切换画面按钮
    public static final String MEDIACHAT_NORMAL_SWITCH_SCREEN="mediachat_normal_switch_screen";
    //点击相机发消息页面切换布局
    public static final String MEDIACHAT_NORMAL_CHANGE_LAYOUT="mediachat_normal_change_layout";
    //点击相机发消息页面截图事件
    public static final String MEDIACHAT_NORMAL_SHOTSCREEN="mediachat_normal_shotScreen";
    //点击相机发消息页面静音事件
    public static final String MEDIACHAT_NORMAL_CLICK_MUTEBTN="mediachat_normal_click_muteBtn";
    //点击相机发消息页面切换扬声器事件
    public static final String MEDIACHAT_NORMAL_CLICK_SPEAKERPHONEBTN="mediachat_normal_click_speakerphoneBtn";

    /**
     * Readers receive only the string "customDetailScene"; the name KEY_STATUS never appears at
     * run time.
     */
    public static final String KEY_STATUS="customDetailScene";

    /**
     * Face values in three blocks, MEIXING, MEIFU and FILTER, each starting with its block's outer
     * constant.
     */
    public static class Face {
        public static final String MEIXING_SHOULIAN = "Meixing-Shoulian";
        public static final String MEIXING_DAYAN = "Meixing-Dayan";
        public static final String MEIXING_SHOUBI = "Meixing-Shoubi";
        public static final String MEIXING_XIABA = "Meixing-Xiaba";
        public static final String MEIXING_ETOU = "Meixing-Etou";
        /**
         * The MEIXING block ends with a "-Normal" entry, and MEIFU has one too; FILTER has none.
         */
        public static final String MEIXING_NORMAL = "Meixing-Normal";


        /**
         * MEIFU block: seven values, each starting with "Meifu-".
         */
        public static final String MEIFU_MEIBAI = "Meifu-Meibai";
        public static final String MEIFU_HONGRUN = "Meifu-Hongrun";
        /**
         * The text after the hyphen need not repeat the constant's name, so refer to values by
         * constant rather than building the text from names.
         */
        public static final String MEIFU_QINGXI = "Meifu-Xingximopi";
        public static final String MEIFU_LIANGYAN = "Meifu-Lignina";
        public static final String MEIFU_JINGZHUN = "Meifu-Jingzhunmeifu";
        public static final String MEIFU_MEIYA = "Meifu-Meiya";
        public static final String MEIFU_NORMAL = "Meifu-Normal";


        /**
         * FILTER block: seventeen values, all with the lower-case "filter-" prefix.
         */
        public static final String FILTER_ZIRAN = "filter-Ziran";
        public static final String FILTER_FUJI = "filter-Fuji";
        /**
         * This value contains a space, so it has to be matched whole and not split on whitespace.
         */
        public static final String FILTER_REDTEA = "filter-Red tea";
        public static final String FILTER_WARM = "filter-Warm";
        public static final String FILTER_QINGXIN = "filter-Qingxin";
        public static final String FILTER_FENNEN = "filter-Fennen";
        public static final String FILTER_DANYA = "filter-Danya";
        /**
         * The item part here begins in lower case while its neighbours begin in upper case;
         * String.equals is case-sensitive.
         */
        public static final String FILTER_REFRESHING = "filter-refreshing";
        public static final String FILTER_SWEET = "filter-Sweet";
        public static final String FILTER_SAKURA = "filter-Sakura";
        public static final String FILTER_HONGRUN = "filter-Hongrun";
        public static final String FILTER_AUTUMN = "filter-Autumn";
        public static final String FILTER_SUNSHINE = "filter-Sunshine";
        public static final String FILTER_ELECTRIC = "filter-Electric";
        public static final String FILTER_TOKYO = "filter-Tokyo";
        public static final String FILTER_LUCKY = "filter-Lucky";
        public static final String FILTER_ORIGIN = "filter-Origin";

    }

    /**
     * Effect values come in three groups, ARMASK, CARTOON_FILTER and PAPER, each prefixed by the
     * matching outer constant.
     */
    public static class Effect {
        public static final String ARMASK_XIONGMAO = "ARmask-xiongmao";
        public static final String ARMASK_LANHU = "ARmask-lanhudie";
        public static final String ARMASK_FENHU = "ARmask-fenhudie";
        public static final String ARMASK_BAIHU = "ARmask-tiger_bai_180718";
        public static final String ARMASK_LAOHU = "ARmask-tiger";
        public static final String ARMASK_BAOZI = "ARmask-baozi";
        public static final String ARMASK_LANNIAO = "ARmask-bluebird_180718";
        public static final String ARMASK_WAIXINGREN = "ARmask-armesh";
        /**
         * Differs from ARMASK_WAIXINGREN only by the "_ex" suffix, so a prefix match on
         * "ARmask-armesh" catches both.
         */
        public static final String ARMASK_WAIXINGREN_EX = "ARmask-armesh_ex";
        public static final String ARMASK_HUANGHU = "ARmask-tiger_huang_180718";
        public static final String ARMASK_AFANDA = "ARmask-afd";


        /**
         * Eight variants numbered 0 to 7; the final digit of the value is the only difference
         * between them.
         */
        public static final String CARTOON_FILTER_DONGMAN0 = "cartoonFilter-fuzzytoonfilter0";
        public static final String CARTOON_FILTER_DONGMAN1 = "cartoonFilter-fuzzytoonfilter1";
        public static final String CARTOON_FILTER_DONGMAN2 = "cartoonFilter-fuzzytoonfilter2";
        public static final String CARTOON_FILTER_DONGMAN3 = "cartoonFilter-fuzzytoonfilter3";
        public static final String CARTOON_FILTER_DONGMAN4 = "cartoonFilter-fuzzytoonfilter4";
        public static final String CARTOON_FILTER_DONGMAN5 = "cartoonFilter-fuzzytoonfilter5";
        public static final String CARTOON_FILTER_DONGMAN6 = "cartoonFilter-fuzzytoonfilter6";
        public static final String CARTOON_FILTER_DONGMAN7 = "cartoonFilter-fuzzytoonfilter7";


        /**
         * PAPER block: eight values sharing the "Paper-" prefix.
         */
        public static final String PAPER_YUGUAN = "Paper-yuguan";
        public static final String PAPER_FENGYA = "Paper-fengya_ztt_fu";
        public static final String PAPER_TOUHUA = "Paper-touhua_ztt_fu";
        public static final String PAPER_HUDIE = "Paper-hudie_lm_fu";
        public static final String PAPER_JUANHUZI = "Paper-juanhuzi_lm_fu";
        public static final String PAPER_BLING = "Paper-bling";
        public static final String PAPER_YAZUI = "Paper-yazui";
        /**
         * The item text here starts with "mask", yet the value sits in the PAPER group; group
         * values by their prefix, not by words in the item.
         */
        public static final String PAPER_HAT = "Paper-mask_hat";


    }
}
