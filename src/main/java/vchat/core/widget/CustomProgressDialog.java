/*
 * Builds the progress dialog. The createDialog factory applies the core_CustomProgressDialog theme
 * and the core_dialog_progress layout, and a touch outside the dialog does not close it.
 */
package vchat.core.widget;

import android.app.Dialog;
import android.content.Context;

import vchat.common.R;

/**
 * The plain progress dialog that screens show while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    /**
     * Private, so each dialog comes from createDialog with its content already set.
     */
    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.core_CustomProgressDialog);
        dialog.setContentView(R.layout.core_dialog_progress);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
