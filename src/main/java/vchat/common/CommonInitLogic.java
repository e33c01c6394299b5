/*
 * At start-up, compares the stored version code with the running app's version code and sets two
 * launch flags in shared preferences. It then stores the current code and initializes DbManager
 * and the Pinyin converter with its city dictionary.
 */
package vchat.common;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import vchat.common.greendao.DbManager;
import vchat.core.application.CoreAppLogic;

public class CommonInitLogic extends CoreAppLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        //设置初次安装标志
        // The app's own version code (the library's BuildConfig has none).
        int currentVersionCode = AppUtils.getAppVersionCode();
        // Reads -1 when no version was ever stored, which marks a fresh install.
        int lastLaunchVersionCode = SPUtils.getInstance().getInt("APP_VERSION_CODE", -1);
        // For example, stored 3 and current 4 sets only the new-version flag; an equal code or a
        // downgrade clears both flags. On an upgrade, app_first_launch is left as it was.
        if (lastLaunchVersionCode < currentVersionCode) {
            if (lastLaunchVersionCode == -1) {
                SPUtils.getInstance().put("app_first_launch", true);
            }
            SPUtils.getInstance().put("app_new_version_first_launch", true);
        } else {
            SPUtils.getInstance().put("app_first_launch", false);
            SPUtils.getInstance().put("app_new_version_first_launch", false);
        }
        // Written after the comparison, so the next launch compares against this version.
        SPUtils.getInstance().put("APP_VERSION_CODE", currentVersionCode);
        initWidget();

        // 初始化数据库
        DbManager.getInstance(mApplication);

        // 初始化拼音工具
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(mApplication)));
    }

    private void initWidget() {
    }
}
