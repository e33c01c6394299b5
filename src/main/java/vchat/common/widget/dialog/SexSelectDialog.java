/*
 * A dialog for choosing between two radio buttons, given a sex code at construction: 1 checks
 * male, 2 checks female, and any other value leaves both unchecked. onCreate inflates the layout,
 * gives both buttons 64dp top icons, and wires close, cancel and confirm to a plain dismiss.
 * addConfirmListener and addCancelListener replace those handlers and look up views, so they need
 * the dialog created first, that is, after show. On confirm the listener receives 2, 1 or 0.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import javax.annotation.Nullable;

import vchat.common.R;

public class SexSelectDialog extends AppCompatDialog {

  private RadioButton mRbMale;
  private RadioButton mRbFemale;
  /**
   * Sex code read once in onCreate: 1 is male and 2 is female.
   */
  private int mSex;

  public SexSelectDialog(int sex,Context context) {
    this(context, R.style.CommonDialogTheme);
    mSex = sex;
  }

  private SexSelectDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_sex_select_dialog);

    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(lp);

    findViewById(R.id.iv_close).setOnClickListener(v -> SexSelectDialog.this.dismiss());
    mRbMale = findViewById(R.id.rb_male);
    mRbFemale = findViewById(R.id.rb_female);

    Drawable drawableMale = ContextCompat.getDrawable(getContext(), R.drawable.common_select_male);
    Drawable drawableFemale = ContextCompat.getDrawable(getContext(), R.drawable.common_select_female);
    if (drawableMale != null) {
      // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
      // has zero size. At a density of 2, for example, 64dp gives a 128 px square.
      drawableMale.setBounds(0, 0, SizeUtils.dp2px(64), SizeUtils.dp2px(64));
    }
    if (drawableFemale != null) {
      drawableFemale.setBounds(0, 0, SizeUtils.dp2px(64), SizeUtils.dp2px(64));
    }
    // Each drawable goes in the top slot, above its button's text.
    mRbMale.setCompoundDrawables(null, drawableMale, null, null);
    mRbFemale.setCompoundDrawables(null, drawableFemale, null, null);
    findViewById(R.id.tv_cancel).setOnClickListener(v -> SexSelectDialog.this.dismiss());
    // Default confirm dismisses without reporting anything until addConfirmListener replaces it.
    findViewById(R.id.tv_confirm).setOnClickListener(v -> SexSelectDialog.this.dismiss());

    // Example: a code of 0 or 3 leaves both buttons unchecked.
    mRbMale.setChecked(mSex==1);
    mRbFemale.setChecked(mSex==2);

  }

  public SexSelectDialog show(boolean canceledOnTouchoutside, boolean cancelable) {
    super.show();
    setCanceledOnTouchOutside(canceledOnTouchoutside);
    setCancelable(cancelable);
    // Hiding cancel and close leaves confirm as the only button when the dialog is not cancelable.
    if(!cancelable) {
      findViewById(R.id.tv_cancel).setVisibility(View.GONE);
      findViewById(R.id.iv_close).setVisibility(View.GONE);
    }
    return this;
  }

  public SexSelectDialog addConfirmListener(@Nullable String text, ConfirmListener confirmListener) {
    TextView tvConfirm = findViewById(R.id.tv_confirm);
    if (!TextUtils.isEmpty(text)) {
      tvConfirm.setText(text);
    }
    tvConfirm.setVisibility(View.VISIBLE);
    tvConfirm.setOnClickListener(v -> {
      // Female is tested first, then male, and 0 is reported when neither button is checked.
      if (mRbFemale.isChecked()) {
        // The listener is called without a null check, so a non-null listener is required.
        confirmListener.confirm(2);
      } else if (mRbMale.isChecked()) {
        confirmListener.confirm(1);
      }else {
        confirmListener.confirm(0);
      }
      SexSelectDialog.this.dismiss();
    });
    return this;
  }

  /**
   * The listener is optional; cancel always dismisses after calling it.
   */
  public SexSelectDialog addCancelListener(@Nullable String text, @Nullable CancelListener cancelListener) {
    TextView tvCancel = findViewById(R.id.tv_cancel);
    if (!TextUtils.isEmpty(text)) {
      tvCancel.setText(text);
    }
    tvCancel.setVisibility(View.VISIBLE);
    tvCancel.setOnClickListener(v -> {
      if (cancelListener != null) {
        cancelListener.cancel();
      }
      SexSelectDialog.this.dismiss();
    });
    return this;
  }

  public interface CancelListener {
    void cancel();
  }

  public interface ConfirmListener {
    void confirm(int sex);
  }

}
