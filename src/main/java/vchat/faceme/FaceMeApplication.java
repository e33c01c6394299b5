package vchat.faceme;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.alibaba.android.arouter.utils.PackageUtils;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Set;

import vchat.common.CommonInitLogic;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.util.PCUtil;
import vchat.contacts.ContactsInitLogic;
import vchat.core.application.CoreBaseApplication;
import vchat.core.network.retrofit.CallBackProcesser;

/**
 * The app: its start-up work, then the modules' own.
 */
public class FaceMeApplication extends CoreBaseApplication {

    /** The route tables' module name, as the build hands it to arouter-compiler. */
    private static final String ROUTE_MODULE = "app";

    /** The module whose tables arouter-api brings for its own services. */
    private static final String ROUTER_API_MODULE = "arouterapi";

    @Override
    public void onCreate() {
        Utils.init(this);
        // Before ARouter, whose interceptors log from its own thread while it starts.
        Logger.addLogAdapter(new AndroidLogAdapter());
        initRouter();
        UserManager.getInstance().init();
        ConfigManager.getInstance().init();
        CallBackProcesser.setKickoutCallBack(PCUtil::kickOut);
        RongyunUtily.getInstance().init(this);
        RongyunUtily.getInstance().getMessage();
        super.onCreate();
        // page, login and custom events (ReportUtily) to the report server
        com.sylelix.innocommon.pb.InnoCommon.startInno(this, getString(R.string.inno_cid),
                getString(R.string.inno_app_key), new com.sylelix.innocommon.pb.Option());
    }

    @Override
    protected void initLogic() {
        registerApplicationLogic(CommonInitLogic.class);
        registerApplicationLogic(ContactsInitLogic.class);
    }

    /**
     * ARouter finds its route tables by scanning the APK's dex files, which this host has not;
     * when the app's version is unchanged it reads their names from its own cache instead. So its
     * cache is given the tables that the build generated, and ARouter loads them as usual.
     */
    private void initRouter() {
        Set<String> tables = new HashSet<>();
        for (String module : new String[]{ROUTER_API_MODULE, ROUTE_MODULE}) {
            for (String kind : new String[]{Consts.SUFFIX_ROOT, Consts.SUFFIX_INTERCEPTORS, Consts.SUFFIX_PROVIDERS}) {
                String table = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME
                        + Consts.SEPARATOR + kind + Consts.SEPARATOR + module;
                try {
                    Class.forName(table);
                    tables.add(table);
                } catch (ClassNotFoundException e) {
                    // the module has no table of this kind
                }
            }
        }
        if (PackageUtils.isNewVersion(this)) {
            PackageUtils.updateVersion(this);
        }
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables).apply();
        ARouter.init(this);
    }
}
