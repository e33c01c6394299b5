/*
 * RxJava observer that can drive a progress dialog through ProgressDialogHandler messages. onStart
 * sends a show message, and onComplete or onError sends a dismiss message. The handler receives
 * this observer as its ProgressCancelListener, and onCancelProgress disposes the subscription.
 * onNext is empty, so subclasses supply the data handling.
 */
package vchat.core.network.retrofit.subscribers;

import android.content.Context;

import io.reactivex.observers.DisposableObserver;

import vchat.core.network.retrofit.progress.ProgressCancelListener;
import vchat.core.network.retrofit.progress.ProgressDialogHandler;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog
 * 在Http请求结束是，关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 */
public class ProgressSubscriber<T> extends DisposableObserver<T> implements ProgressCancelListener{

  private ProgressDialogHandler mProgressDialogHandler;
  /**
   * Fixed at construction; when false, no handler is created and every dialog step is skipped.
   */
  private boolean showDialog = false;

  public ProgressSubscriber(Context context, boolean showLoding) {
      showDialog = showLoding;
    if(showDialog) {
        mProgressDialogHandler =
            new ProgressDialogHandler(context, this, true);
    }
  }

  private void showProgressDialog(){
    if (mProgressDialogHandler != null) {
      mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
    }
  }

  private void dismissProgressDialog(){
    if (mProgressDialogHandler != null) {
      mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
      // Dropping the handler after the first dismiss makes any later show or dismiss a no-op, so
      // the dialog is hidden at most once per observer.
      mProgressDialogHandler = null;
    }
  }

  /**
   * 订阅开始时调用
   * 显示ProgressDialog
   */
  @Override
  public void onStart() {
      // DisposableObserver calls onStart from onSubscribe, so the dialog appears as soon as the
      // subscription begins.
      if(showDialog) {
          showProgressDialog();
      }
  }

  /**
   * 完成，隐藏ProgressDialog
   */
  @Override
  public void onComplete() {
     if(showDialog) {
         dismissProgressDialog();
     }
  }

  /**
   * 对错误进行统一处理
   * 隐藏ProgressDialog
   */
  @Override
  public void onError(Throwable e) {
     if(showDialog) {
         dismissProgressDialog();
     }
  }

  @Override
  public void onNext(T t) {

  }

  /**
   * 取消ProgressDialog的时候, 取消对observable的订阅, 同时也取消了http请求
   */
  @Override
  public void onCancelProgress() {
    // Disposing cuts the upstream and, with it, the Http request; the guard skips a subscription
    // that is already disposed.
    if (!this.isDisposed()) {
      this.dispose();
    }
  }
}
