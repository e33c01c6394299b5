/*
 * Fetches the current user's info with an empty parameter map. On success it merges selected
 * fields into the cached user, logs that user in and tells the view login succeeded. On failure it
 * tells the view login failed.
 */
package vchat.faceme.ui.start;

import java.util.WeakHashMap;

import vchat.common.base.BasePresent;
import vchat.common.entity.response.UserInfo;
import vchat.common.http.HttpClient;
import vchat.common.manager.UserManager;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;

public class StartPresenter extends BasePresent<StartContract.View> implements StartContract.Presenter {
    public StartPresenter(StartContract.View view) {
        super(view);
    }

    @Override
    public void getUserInfo() {
        HttpRequest httpRequest = new HttpRequest.Builder(getContext())
                .setParams(new WeakHashMap<String, String>())
                .setRetroMethod("getUserInfo")
                .setSuccessCallback(
                        (ISuccessCallback<UserInfo>) baseEntity -> {
                            // Only token, nickname, sex, avatar and preVideo are copied onto the
                            // cached object. All other cached fields keep their values.
                            UserInfo info = UserManager.getInstance().getUser();
                            info.ryToken = baseEntity.ryToken;
                            info.nickname = baseEntity.nickname;
                            info.sex = baseEntity.sex;
                            info.avatar = baseEntity.avatar;
                            info.preVideo = baseEntity.preVideo;
                            UserManager.getInstance().login(info);
                            // StartActivity reads this flag once, when its three-second task runs.
                            // An answer that arrives later no longer affects whether the init
                            // service starts.
                            mView.checkLogin(true);
                        }
                )
                .setFailedCallback(
                        error -> {
                            // Any failure is reported only as false, with no error detail passed
                            // on.
                            mView.checkLogin(false);
                        }
                )
                .build();
        HttpClient.getInstance().sendRequest(httpRequest);
    }

    @Override
    public void start() {

    }
}
