/*
 * Marker interface for views, typed by their presenter, with no methods.
 */
package vchat.common.base;

public interface IBaseView<T extends IBasePresenter> {
}
