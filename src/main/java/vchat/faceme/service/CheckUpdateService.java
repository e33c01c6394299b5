/*
 * Asks the server for update info through the appUpdate call with no parameters and stores the
 * reply in ConfigManager. When the reply reports a newer version, it shows the update dialog on
 * the foreground activity. IntentService runs onHandleIntent on its worker thread, one intent at a
 * time.
 */
package vchat.faceme.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.WeakHashMap;

import vchat.common.base.view.BaseActivity;
import vchat.common.entity.response.UpdateInfo;
import vchat.common.http.HttpClient;
import vchat.common.manager.ConfigManager;
import vchat.core.application.AppManager;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;

/**
 * The type Check update service.
 */
@Keep
public class CheckUpdateService extends IntentService {
    /**
     * Instantiates a new Check update service.
     */
    public CheckUpdateService() {
        super(CheckUpdateService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        WeakHashMap<String, String> mapParams = new WeakHashMap<>();
        HttpRequest request = new HttpRequest.Builder(CheckUpdateService.this).setParams(mapParams)
                .setRetroMethod("appUpdate")
                .setSuccessCallback((ISuccessCallback<UpdateInfo>) result -> {
                    ConfigManager.getInstance().setUpdateInfo(result);
                    // Example: newVersionCode 12 against oldVersionCode 11 shows the dialog, while
                    // equal codes only store the info, which is saved in either case.
                    if (result.newVersionCode > result.oldVersionCode) {
                        ((BaseActivity) AppManager.getAppManager().currentActivity()).showUpdateDialog();
                    }
                })
                .build();
        HttpClient.getInstance().sendRequest(request);
    }
}
