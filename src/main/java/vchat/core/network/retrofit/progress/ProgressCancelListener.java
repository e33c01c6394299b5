/*
 * Single-method callback for cancelling a progress display; ProgressSubscriber implements it by
 * disposing its subscription.
 */
package vchat.core.network.retrofit.progress;

public interface ProgressCancelListener {
  void onCancelProgress();
}
