/*
 * Launch configuration that Gson parses from JSON into four blocks: update details that reuse
 * every UpdateInfo field, an H5 landing-page link, a search-top ad with image, link and switch,
 * and a download link with its own switch. The @SerializedName values map snake_case keys, and
 * update has none, so it is read from the key "update".
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

import vchat.common.entity.response.UpdateInfo;

public class LaunchConfigModel {

    /**更新信息*/
    public UpdateModel update;
    /**H5 链接配置信息*/
    @SerializedName("h5")
    public H5Bean h5;
    /**广告图配置*/
    @SerializedName("search_top_ad")
    public SearchTopAdBean searchTopAd;
    /**下载链接配置*/
    @SerializedName("download")
    public DownloadBean download;


    /**
     * enable is a primitive boolean, so a reply without the key leaves it false and the link
     * switched off.
     */
    public static class DownloadBean{
        /**链接*/
        @SerializedName("link")
        public String link;
        /**总开关状态*/
        @SerializedName("enable")
        public boolean enable;
    }

    /**
     * The same update information as appUpdate's.
     */
    public static class UpdateModel extends UpdateInfo {
    }

    public static class H5Bean{
        /**landing page*/
        @SerializedName("landing_page")
        public String landingPage;
    }

    /**
     * Same switch rule as DownloadBean: a missing enable key reads as false.
     */
    public static class SearchTopAdBean {
        /**图片*/
        @SerializedName("img")
        public String img;
        /**链接*/
        @SerializedName("link")
        public String link;
        /**总开关状态*/
        @SerializedName("enable")
        public boolean enable;
    }
}
