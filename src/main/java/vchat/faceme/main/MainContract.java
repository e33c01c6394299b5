package vchat.faceme.main;

import vchat.common.base.IBasePresenter;
import vchat.common.base.IBaseView;

/**
 * The interface Main contract.
 */
public interface MainContract {

    /**
     * The interface View.
     */
    interface View extends IBaseView<Presenter> {

        /**
         * Notify data.
         *
         * @param data the data
         */
        void notifyData(Object data);

        /**
         * Show net error.
         *
         * @param throwable the throwable
         */
        void showNetError(Throwable throwable);
    }

    /**
     * The interface Presenter.
     */
    interface Presenter extends IBasePresenter {

        /**
         * Net load main data.
         */
        void netLoadMainData();
    }
}
