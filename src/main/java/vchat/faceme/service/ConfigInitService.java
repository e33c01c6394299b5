/*
 * Fetches the app start configuration through the appStart call and replaces the configs held by
 * ConfigManager with the reply, keeping the stored login.skipedUser value.
 */
package vchat.faceme.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.http.HttpClient;
import vchat.common.manager.ConfigManager;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;

/**
 * The type Config init service.
 */
@Keep
public class ConfigInitService extends IntentService {
    /**
     * Instantiates a new Config init service.
     */
    public ConfigInitService() {
        super(ConfigInitService.class.getName());

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        WeakHashMap<String, String> mapParams = new WeakHashMap<>();

        final HttpRequest request = new HttpRequest.Builder(ConfigInitService.this).setParams(mapParams)
                .setRetroMethod("appStart")
                .setSuccessCallback((ISuccessCallback<ConfigInfo>) result -> {
                    try {
                        // Copies skipedUser from the current configs into the new reply before
                        // replacing them, so a refresh does not reset that value.
                        result.login.skipedUser = ConfigManager.getInstance().getConfigs().login.skipedUser;
                        ConfigManager.getInstance().setConfigs(result);
                    } catch (Exception e) {
                        // If the copy throws, such as on a null login section, the reply is stored
                        // anyway without the carried value.
                        ConfigManager.getInstance().setConfigs(result);
                    }
                }).build();
        HttpClient.getInstance().sendRequest(request);
    }
}
