/*
 * A centered dialog showing update text, with an update button and a close icon. onCreate inflates
 * the layout, sets the content, wires both buttons to optional listeners, and sizes the window to
 * wrap its content. show(boolean, boolean) runs super.show first, which creates the views. Only
 * then does it record cancelable, which decides whether the update button dismisses and whether
 * the close icon is hidden.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;

import javax.annotation.Nullable;

import vchat.common.R;

public class UpdateDialog extends AppCompatDialog {

  private TextView mTvContent;
  private AppCompatImageView mIvClose;
  private Button mBtUpdate;


  private String mContent = "";
  /**
   * Read at click time, so the value show sets after super.show still applies to the update
   * button.
   */
  private boolean isCancelable = true;

  private ConfirmListener mConfirmListener;
  private CancelListener mCancelListener;

  private UpdateDialog(Context context, int theme) {
    super(context, theme);
  }

  public UpdateDialog(Context context) {
    this(context, R.style.CommonDialogTheme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.common_dialog_update);

    mTvContent = findViewById(R.id.tv_content);
    mTvContent.setText(mContent);
    mIvClose = findViewById(R.id.iv_close);
    mBtUpdate = findViewById(R.id.bt_update);

    mBtUpdate.setOnClickListener(v -> {
      if (mConfirmListener != null){
        mConfirmListener.confirm();
      }
      // A non-cancelable dialog stays open after update is tapped, though the listener is still
      // called.
      if(isCancelable) {
        UpdateDialog.this.dismiss();
      }
    });
    mIvClose.setOnClickListener(v -> {
      if (mCancelListener != null){
        mCancelListener.cancel();
      }
      // Close always dismisses, calling the optional cancel listener first.
      UpdateDialog.this.dismiss();
    });
    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    attributes.gravity = Gravity.CENTER;
    window.setAttributes(attributes);
    super.onCreate(savedInstanceState);
  }

  public void show(boolean canceledOnTouchOutside, boolean cancelable) {
    super.show();
    this.isCancelable = cancelable;
    setCanceledOnTouchOutside(canceledOnTouchOutside);
    setCancelable(cancelable);
    // mIvClose is assigned in onCreate, which super.show has already run by this point.
    if(!cancelable) {
      mIvClose.setVisibility(View.GONE);
    }
  }

  public UpdateDialog addConfirmListener(ConfirmListener confirmListener) {
    mConfirmListener = confirmListener;
    return this;
  }

  public UpdateDialog addCancelListener(@Nullable CancelListener cancelListener) {
    mCancelListener = cancelListener;
    return this;
  }

  /**
   * The content is read only in onCreate, so setting it after the first show does not change the
   * displayed text.
   */
  public UpdateDialog setContent(String content) {
    mContent = content;
    return this;
  }

  public interface CancelListener {
    void cancel();
  }

  public interface ConfirmListener {
    void confirm();
  }
}
