/*
 * Fetches the launch config through AppApi and hands the reply to the view: success goes to
 * notifyData and failure goes to showNetError. A request is made only when netLoadMainData is
 * called.
 */
package vchat.faceme.main;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import vchat.common.base.BasePresent;
import vchat.common.entity.LaunchConfigModel;
import vchat.common.network.BaseNetManager;
import vchat.common.network.BaseNetObserver;
import vchat.common.network.BaseNetResult;
import vchat.faceme.AppApi;

/**
 * The type Main presenter.
 */
public class MainPresenter extends BasePresent<MainContract.View> implements MainContract.Presenter {

    /**
     * Instantiates a new Main presenter.
     *
     * @param view the view
     */
    public MainPresenter(MainContract.View view) {
        super(view);
    }

    /**
     * Nothing is loaded on start; the view must call netLoadMainData to trigger a request.
     */
    @Override
    public void start() {
    }

    @Override
    public void netLoadMainData() {
        // subscribeOn puts the request on the IO scheduler, and observeOn moves the callbacks to
        // the main thread, where the view can touch its widgets.
        BaseNetManager.getInstance()
                .getApi(AppApi.class)
                .getLaunchConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseNetObserver<BaseNetResult<LaunchConfigModel>>() {
                    @Override
                    public void onResponseSuccess(BaseNetResult<LaunchConfigModel> response) {
                        mView.notifyData(response);
                    }

                    @Override
                    public void onResponseFailed(Throwable e) {
                        mView.showNetError(e);
                    }
                });
    }
}
