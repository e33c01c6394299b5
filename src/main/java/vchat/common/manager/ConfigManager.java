/*
 * Keeps one app-wide ConfigInfo and UpdateInfo in static fields and mirrors each to
 * SharedPreferences as JSON, under its own key, through SPUtils and GsonUtil. init reads both back
 * and passes them through the setters, so each is written back to storage at once. The getters
 * never return null: they create an empty object when the field is null. The getters and setters
 * synchronize on the single instance.
 */
package vchat.common.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UpdateInfo;
import vchat.core.util.GsonUtil;

public class ConfigManager {

    private static ConfigManager sConfigManager = null;

    private static ConfigInfo configs;

    private static UpdateInfo updateInfo;

    private ConfigManager(){

    }

    /**
     * Takes the class lock on every call, not only on first creation.
     */
    public static ConfigManager getInstance(){
        synchronized (ConfigManager.class){
            if(sConfigManager == null){
                sConfigManager = new ConfigManager();
            }
        }
        return sConfigManager;
    }

    public synchronized ConfigInfo getConfigs(){
        if(configs==null){
            configs = new ConfigInfo();
        }

        return configs;
    }

    public synchronized void setConfigs(ConfigInfo configs){
        ConfigManager.configs = configs;
        saveConfigs();
    }

     public synchronized void saveConfigs(){
        String configJson = GsonUtil.ObjectToString(configs);
        SPUtils.getInstance().put("sp_config_info",configJson);
    }

    public synchronized UpdateInfo getUpdateInfo(){
        if(updateInfo==null){
            updateInfo = new UpdateInfo();
        }

        return updateInfo;
    }

    public synchronized void setUpdateInfo(UpdateInfo info){
        ConfigManager.updateInfo = info;
        String configJson = GsonUtil.ObjectToString(updateInfo);
        SPUtils.getInstance().put("sp_update_info",configJson);
    }

    public void init(){
        String config  = SPUtils.getInstance().getString("sp_config_info");
        setConfigs((ConfigInfo)GsonUtil.StringToObject(config,ConfigInfo.class));

        String updateInfo = SPUtils.getInstance().getString("sp_update_info");
        setUpdateInfo((UpdateInfo)GsonUtil.StringToObject(updateInfo,UpdateInfo.class));
    }

    /**
     * If telephone is null, String.valueOf stores the text "null", which isIgnoreWifiState then
     * does not match against the null telephone.
     */
    public void setIgnoreWifiUser() {
        getConfigs().ignoreWifiStateUser = String.valueOf(UserManager.getInstance().getUser().telephone);
        saveConfigs();
    }

    /**
     * True only while the stored number equals the current user's telephone, so after another user
     * logs in it turns false without any reset.
     */
    public boolean isIgnoreWifiState() {
        return TextUtils.equals(getConfigs().ignoreWifiStateUser, UserManager.getInstance().getUser().telephone);
    }
}
