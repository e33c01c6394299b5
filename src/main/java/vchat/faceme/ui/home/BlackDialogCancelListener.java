/*
 * Smoothly closes the swipe menu held in SwipeMenuLayout's view cache when the blacklist dialog
 * from HomeActivity is cancelled.
 */
package vchat.faceme.ui.home;

import vchat.common.widget.dialog.CommonDialog;
import vchat.contacts.widget.SwipeMenuLayout;

class BlackDialogCancelListener implements CommonDialog.CancelListener {
    final HomeActivity activity;

    BlackDialogCancelListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        SwipeMenuLayout.getViewCache().smoothClose();
    }
}
