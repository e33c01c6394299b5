/*
 * A text-input dialog with a title, an edit field, a close icon and cancel/confirm buttons. The
 * constructor only stores the length and line limits. onCreate inflates the layout, applies the
 * stored title and content and the limits, and attaches a text watcher that reformats input and
 * puts the cursor back in place. setTitle and setContent must be called before the first show.
 * addConfirmListener, addCancelListener, showSoftInput and the visibility changes in show look up
 * views, so they only work once show has run onCreate. Confirm reports and closes only when the
 * trimmed text is non-empty.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import javax.annotation.Nullable;

import vchat.common.R;
import vchat.common.util.CommonStringUtils;

public class CommonEditDialog extends AppCompatDialog {
  private EditText mEt;

  /**
   * A value of 0 or less adds no LengthFilter, but the value is still passed to the formatter in
   * afterTextChanged.
   */
  private int mMaxLength;
  /**
   * Cursor offset restored after each edit: it starts at the end of the preset content and then
   * follows the end of the most recently inserted text.
   */
  private int position;
  /**
   * A value of 1 or less makes the field single-line.
   */
  private int mMaxLines;

  private String mTitle = "";
  private String mContent = "";
  /**
   * True while afterTextChanged runs. A setText there fires onTextChanged again, and this flag
   * keeps that nested call from overwriting the saved cursor position.
   */
  private boolean isChangeText = false;

  private CommonEditDialog(Context context, int theme) {
    super(context, theme);
  }

  public CommonEditDialog(int maxLength, int maxLines, Context context) {
    this(context, R.style.CommonDialogTheme);
    mMaxLength = maxLength;
    mMaxLines = maxLines;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_edit_dialog);

    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(lp);

    TextView tvTitle = findViewById(R.id.tv_title);
    tvTitle.setText(mTitle);

    mEt = findViewById(R.id.et);
    mEt.setText(mContent);
    position = mContent.length();

    findViewById(R.id.iv_close).setOnClickListener(v -> CommonEditDialog.this.dismiss());

    // The LengthFilter caps typed and pasted input at mMaxLength characters.
    if(mMaxLength > 0){
      mEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
    }
    if (mMaxLines <= 1) {
      mEt.setSingleLine();
    } else {
      mEt.setMaxLines(mMaxLines);
    }

    mEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!isChangeText){
          // Example: inserting "ab" at offset 3 of "hello" gives start 3 and count 2, so position
          // becomes 5, just after the inserted text.
          position=start + count;
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        isChangeText = true;
        String str = s.toString();
        // setText runs only when formatting changed the text. setText re-enters this watcher, and
        // the equality check means a text that no longer changes is not set again.
        str = CommonStringUtils.formatLengthLimitedString(str, mMaxLength);
        if (!TextUtils.equals(s.toString(), str)) {
          mEt.setText(str);
        }
        // Formatting can shorten the text, and setSelection past the end throws. For example, a
        // saved position of 12 with the text cut to 10 characters is clamped to 10.
        if (position > str.length()) {
          position = str.length();
        }
        mEt.setSelection(position);
        isChangeText = false;
      }
    });
    findViewById(R.id.tv_cancel).setOnClickListener(v -> CommonEditDialog.this.dismiss());
    // This is the default confirm handler until addConfirmListener replaces it. Empty or
    // whitespace-only input leaves the dialog open.
    findViewById(R.id.tv_confirm).setOnClickListener(v-> {
      if(mEt.getText().toString().trim().length()>0){
        CommonEditDialog.this.dismiss();
      }
    });



  }

  /**
   * super.show runs onCreate first, so mEt exists before it is focused and its cursor is moved to
   * the end.
   */
  public CommonEditDialog show(boolean canceledOnTouchoutside, boolean cancelable) {
    super.show();
    mEt.setFocusable(true);
    mEt.setFocusableInTouchMode(true);
    mEt.requestFocus();
    mEt.setSelection(mEt.length());
    setCanceledOnTouchOutside(canceledOnTouchoutside);
    setCancelable(cancelable);
    // Hiding cancel and close leaves confirm as the only button on a non-cancelable dialog.
    if(!cancelable) {
      findViewById(R.id.tv_cancel).setVisibility(View.GONE);
      findViewById(R.id.iv_close).setVisibility(View.GONE);
    }
    return this;
  }

  /**
   * mEt is assigned in onCreate, so this is meant to be called after show.
   */
  public CommonEditDialog showSoftInput() {
    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.showSoftInput(mEt, 0);
    }
    return this;
  }

  /**
   * Replaces the default confirm handler. The listener is called without a null check and receives
   * the untrimmed text, and only when the trimmed text is non-empty.
   */
  public CommonEditDialog addConfirmListener(@Nullable String text, ConfirmListener confirmListener) {
    TextView tvConfirm = findViewById(R.id.tv_confirm);
    if (!TextUtils.isEmpty(text)) {
      tvConfirm.setText(text);
    }
    tvConfirm.setVisibility(View.VISIBLE);
    tvConfirm.setOnClickListener(v -> {
        if(mEt.getText().toString().trim().length()>0){
          confirmListener.confirm(mEt.getText().toString());
          CommonEditDialog.this.dismiss();
        }

    });
    return this;
  }

  /**
   * The listener is optional; cancel always dismisses after calling it.
   */
  public CommonEditDialog addCancelListener(@Nullable String text, @Nullable CancelListener cancelListener) {
    TextView tvCancel = findViewById(R.id.tv_cancel);
    if (!TextUtils.isEmpty(text)) {
      tvCancel.setText(text);
    }
    tvCancel.setVisibility(View.VISIBLE);
    tvCancel.setOnClickListener(v -> {
      if (cancelListener != null) {
        cancelListener.cancel();
      }
      CommonEditDialog.this.dismiss();
    });
    return this;
  }

  public CommonEditDialog setTitle(String title) {
    mTitle = title;
    return this;
  }

  public CommonEditDialog setContent(String content) {
    mContent = content;
    return this;
  }

  public interface CancelListener {
    void cancel();
  }

  public interface ConfirmListener {
    void confirm(String text);
  }

}
