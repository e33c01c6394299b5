/*
 * Path strings for fragment destinations under the discover and trans prefixes. The three search
 * paths nest under /discover/search and separate the channel list, the result view and a channel
 * item.
 */
package vchat.common.constant;

/**
 * Fragment 路由配置
 */

public class FragmentPath {

    public final static String MODULE_DISCOVER_MAIN = "/discover/main";
    public final static String MODULE_MY_VIDEO = "/discover/myvideo";
    public final static String MODULE_TRANS_MAIN = "/trans/main";
    public final static String MODULE_DISCOVER_SEARCH_CHANNEL = "/discover/search/channel";
    public final static String MODULE_DISCOVER_SEARCH_RESULT = "/discover/search/result";
    public final static String MODULE_DISCOVER_SEARCH_CHANNEL_ITEM = "/discover/search/channel_item";

}
