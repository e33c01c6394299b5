/*
 * Robolectric tests of ConfigManager. One test starts ConfigInitService against a BackendServer,
 * waits until the h5 links arrive, and checks both the config held in memory and the JSON copy
 * stored in SPUtils under sp_config_info. The other checks that the choice to call on mobile data
 * is kept on a fresh install, before any config has been loaded.
 */
package vchat.faceme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.core.util.GsonUtil;

@RunWith(RobolectricTestRunner.class)
public class ConfigInitServiceTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Test
    public void serviceStoresTheServersConfig() throws Exception {
        Robolectric.buildService(ConfigInitService.class).create().startCommand(0, 1);
        // A non-null h5 is the signal that the service's request has completed and its result has
        // been applied.
        StandIn.idleUntil(() -> ConfigManager.getInstance().getConfigs().h5 != null);

        ConfigInfo config = ConfigManager.getInstance().getConfigs();
        assertEquals(server.baseUrl() + "h5/protocol.html", config.h5.protocol);
        assertEquals("United Kingdom", config.countries.get(2).name);
        // Reading the stored string back through GsonUtil shows the config was persisted and is
        // not only held in memory.
        ConfigInfo stored = (ConfigInfo) GsonUtil.StringToObject(SPUtils.getInstance().getString("sp_config_info"), ConfigInfo.class);
        assertEquals(server.baseUrl() + "h5/policy.html", stored.h5.policy);
        assertEquals("FaceMe user", stored.commonConfig.defaultNickname);
    }

    @Test
    public void theChoiceToCallOnMobileDataIsKeptBeforeAnyConfigIsLoaded() {
        // The current user is given a number before init, which runs here with nothing yet stored
        // in SPUtils.
        UserManager.getInstance().getUser().telephone = "13800000009";
        // a fresh install: nothing stored yet
        ConfigManager.getInstance().init();

        ConfigManager.getInstance().setIgnoreWifiUser();
        // This passes only if the flag is kept even though getConfigs() was never filled from the
        // server.
        assertTrue(ConfigManager.getInstance().isIgnoreWifiState());
    }
}
