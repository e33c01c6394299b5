/*
 * Invite dialog built on CommonDialog with three actions: confirm, cancel and close. Each action
 * first notifies an optional OnInviteDialogListener. Confirm shares the signed-in user's invite
 * link through a system share chooser and then dismisses. Cancel dials the phone number given to
 * the constructor. The close icon is routed through InviteDialog$1, which calls onClose and
 * dismisses.
 */
package vchat.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PhoneUtils;

import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.widget.dialog.CommonDialog;

public class InviteDialog extends CommonDialog{

    /**
     * Package-visible so that InviteDialog$1 can read it; it may be null, and every use checks for
     * that.
     */
    OnInviteDialogListener onInviteDialogListener;

    public void setOnInviteDialogListener(OnInviteDialogListener onInviteDialogListener){
        this.onInviteDialogListener = onInviteDialogListener;
    }

    @SuppressLint("MissingPermission")
    public InviteDialog(Context context,String phoneContent) {
        super(context);
        setTitle(context.getResources().getString(R.string.contacts_invite_friend_title));
        setContent(context.getResources().getString(R.string.contacts_invite_friend_content));

        addConfirmListener(context.getResources().getString(R.string.contacts_invite_friend_enter), () -> {
            if(onInviteDialogListener != null){
                onInviteDialogListener.onConfirm();
            }
            // Sharing and dismissal happen only when a user, that user's h5 data and a non-empty
            // invite link all exist; otherwise onConfirm still fires and the dialog stays open.
            if(UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().h5 != null
                    && !TextUtils.isEmpty(UserManager.getInstance().getUser().h5.invite)) {
                String nickName = UserManager.getInstance().getUser().nickname;
                // An empty nickname falls back to the configured default nickname.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = ConfigManager.getInstance().getConfigs().commonConfig.defaultNickname;
                }
                String link = UserManager.getInstance().getUser().h5.invite;
                // The share template receives the nickname first and the invite link second.
                String shareContent = String.format(context.getResources().getString(R.string.contacts_invite_friend_share), nickName, link);
                context.startActivity(Intent.createChooser(IntentUtils.getShareTextIntent(shareContent),
                        context.getResources().getString(R.string.contacts_invite_friend_title)));
                dismiss();
            }
        });

        addCancelListener(context.getResources().getString(R.string.contacts_invite_friend_cancel), () -> {
            if(onInviteDialogListener != null){
                onInviteDialogListener.onCancel();
            }
            PhoneUtils.dial(phoneContent);
        });

        mIvClose.setOnClickListener(new InviteDialog$1(this));
    }

    /**
     * Callbacks fired before each action's own work, one for each of confirm, cancel and close.
     */
    public interface OnInviteDialogListener{

        void onConfirm();

        void onCancel();

        void onClose();
    }
}
