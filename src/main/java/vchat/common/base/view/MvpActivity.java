/*
 * Holds the presenter returned by getPresenter, called during construction before onCreate runs.
 */
package vchat.common.base.view;

import vchat.common.base.IBasePresenter;

public abstract class MvpActivity<T extends IBasePresenter> extends BaseActivity {

    public T mPresenter = getPresenter();

    protected abstract T getPresenter();

}
