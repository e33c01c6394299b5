package vchat.common.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import vchat.common.manager.UserManager;

/**
 * Brings the signed-in user back from storage and connects the IM with the user's IM token, for
 * a screen restored after the process was gone or a start whose user fetch did not answer.
 */
public class UserInfoInitService extends IntentService {

    public UserInfoInitService() {
        super(UserInfoInitService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        UserManager.getInstance().init();
        UserManager.getInstance().initRongYun(UserManager.getInstance().getUser());
    }
}
