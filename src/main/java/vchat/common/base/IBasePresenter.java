/*
 * Presenter contract with a single start hook to begin work.
 */
package vchat.common.base;

public interface IBasePresenter {
    void start();
}
