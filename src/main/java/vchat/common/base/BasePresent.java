/*
 * Base for presenters that keep the view they drive. getContext checks BaseActivity first, then
 * any Activity, then Fragment, and falls back to the application context.
 */
package vchat.common.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import vchat.common.base.view.BaseActivity;
import vchat.core.application.CoreBaseApplication;

public abstract class BasePresent<T extends IBaseView> {
    protected T mView;

    public BasePresent(T view) {
        this.mView = view;
    }

    public Context getContext() {
        if (mView instanceof BaseActivity) {
            return ((BaseActivity) mView).context;
        }
        if (mView instanceof Activity)
            return (Activity) mView;
        // Fragment.getContext returns null while the fragment is not attached.
        if (mView instanceof Fragment)
            return ((Fragment) mView).getContext();
        return CoreBaseApplication.getApplication();
    }
}
