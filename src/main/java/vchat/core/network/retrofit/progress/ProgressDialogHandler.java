/*
 * Lets any thread show or dismiss a request's progress dialog by sending a message. The handler
 * runs on the main looper, where the dialog is created and touched. pd holds at most one dialog:
 * SHOW creates and shows it only when none is open, and DISMISS closes it and clears the field.
 */
package vchat.core.network.retrofit.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import vchat.core.widget.CustomProgressDialog;

/**
 * Shows (what = 1) and dismisses (what = 2) the progress dialog of a request on the main thread;
 * cancelling the dialog tells the listener.
 */
public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private CustomProgressDialog pd;

    private Context context;
    private boolean cancelable;
    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener,
                                 boolean cancelable) {
        // Bound to the main looper, so messages sent from worker threads are handled on the UI
        // thread.
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    private void initProgressDialog() {
        // A repeated SHOW while a dialog is open does nothing, so dialogs never stack.
        if (pd == null) {
            pd = CustomProgressDialog.createDialog(context);
            pd.setCancelable(cancelable);
            // Only a cancelable dialog reports cancelling, for example by the back key, to the
            // listener.
            if (cancelable) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }
            pd.show();
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            // Cleared so that the next SHOW builds a fresh dialog.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
