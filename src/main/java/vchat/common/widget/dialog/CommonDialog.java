/*
 * A centered confirm/cancel dialog with a title, content text, a close icon and two buttons,
 * configured through chained setters before it is shown. The constructor inflates the layout and
 * finds every view at once. onCreate, which runs during the first show, then copies the stored
 * title, content, button labels and listeners onto those views, so setters called after that first
 * show have no visible effect. show(boolean, boolean) records the cancelable flag, which onCreate
 * later reads to hide the cancel button and close icon and to decide whether confirm dismisses.
 * After the first layout pass the window height is set to the content height plus a fixed margin.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.SizeUtils;

import javax.annotation.Nullable;

import vchat.common.R;

public class CommonDialog extends AppCompatDialog {

  protected TextView mTvContent;
  private TextView mTvTitle;
  protected AppCompatImageView mIvClose;
  protected TextView mTvCancel;
  protected TextView mTvConfirm;

  /**
   * An unset title or content shows as blank text.
   */
  private String mTitle = "";
  private String mContent = "";

  /**
   * A null or empty label keeps the text the layout already gives the button, as checked in
   * onCreate.
   */
  private String mCancelText;
  private String mConfirmText;
  private ConfirmListener mConfirmListener;
  private CancelListener mCancelListener;

  /**
   * Defaults to true. show(boolean, boolean) writes it before super.show, so onCreate, which runs
   * inside that first show, sees the caller's value. The inherited plain show() leaves it true.
   */
  private boolean cancelable = true;

  private CommonDialog(Context context, int theme) {
    super(context, theme);
    init();
  }

  public CommonDialog(Context context) {
    this(context, R.style.CommonDialogTheme);
  }

  /**
   * Runs from the constructor, so the view fields are non-null before onCreate and are ready for a
   * subclass right after its super(...) call.
   */
  private void init() {
    setContentView(R.layout.common_dialog);
    mTvTitle = findViewById(R.id.tv_title);
    mTvContent = findViewById(R.id.tv_content);
    mIvClose = findViewById(R.id.iv_close);
    mTvCancel = findViewById(R.id.tv_cancel);
    mTvConfirm = findViewById(R.id.tv_confirm);
    // The close icon only dismisses; it never calls the cancel listener. A subclass may replace
    // this in its constructor.
    mIvClose.setOnClickListener(v -> CommonDialog.this.dismiss());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    mTvContent.setText(mContent);
    mTvTitle.setText(mTitle);

    if (!TextUtils.isEmpty(mCancelText)) {
      mTvCancel.setText(mCancelText);
    }

    // Cancel always dismisses, calling the optional listener first.
    mTvCancel.setOnClickListener(v -> {
      if (mCancelListener != null)
        mCancelListener.cancel();
      CommonDialog.this.dismiss();
    });

    if (!TextUtils.isEmpty(mConfirmText)) {
      mTvConfirm.setText(mConfirmText);
    }
    mTvConfirm.setOnClickListener(v -> {
      if (mConfirmListener != null){
        mConfirmListener.confirm();
      }
      // Confirm dismisses on its own only when the dialog is cancelable and no confirm listener is
      // set. With a listener, the caller must dismiss the dialog itself, and a non-cancelable
      // dialog stays open after confirm.
      if(cancelable
              && mConfirmListener == null) {
        CommonDialog.this.dismiss();
      }
    });
    // With both the cancel button and the close icon gone, confirm is the only button left on a
    // non-cancelable dialog. setCancelable(false) also blocks the back key.
    if(!cancelable) {

      mTvCancel.setVisibility(View.GONE);
      mIvClose.setVisibility(View.GONE);
    }


    // 根据内容高度调整弹窗高度
    mTvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener removes itself first, so the resize happens once, on the first layout;
        // otherwise every later layout would set the window size again.
        mTvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: content measuring 200 px on a screen where dp2px(120) gives 360 px sets the
        // window height to 560 px.
        attributes.height = SizeUtils.dp2px(120) + mTvContent.getHeight();
        window.setAttributes(attributes);
      }
    });


    super.onCreate(savedInstanceState);
  }

  public void show(boolean canceledOnTouchOutside, boolean cancelable) {
    this.cancelable = cancelable;
    setCanceledOnTouchOutside(canceledOnTouchOutside);
    setCancelable(cancelable);
    super.show();
  }


  /**
   * A null or empty text keeps the layout label. A null listener means confirm just dismisses, and
   * then only while the dialog is cancelable.
   */
  public CommonDialog addConfirmListener(@Nullable String text, ConfirmListener confirmListener) {
    mConfirmText = text;
    mConfirmListener = confirmListener;
    return this;
  }

  public CommonDialog addCancelListener(@Nullable String text, @Nullable CancelListener cancelListener) {
    mCancelText = text;
    mCancelListener = cancelListener;
    return this;
  }

  public CommonDialog setTitle(String title) {
    mTitle = title;
    return this;
  }

  public CommonDialog setContent(String content) {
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
