/*
 * A bottom-anchored sheet that shows a list of strings in a LoopView wheel and, when the next
 * button is tapped, reports the index of the selected entry. The list is stored at construction
 * and handed to the wheel in onCreate. addClickListener looks up the next button, so it needs the
 * dialog to be created, for example by show. The listener is dropped when the window detaches.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import java.util.List;

import vchat.common.R;
import vchat.common.widget.loopview.LoopView;

/**
 * 地区选择droupdown
 */
public class CountrySelectDialog extends AppCompatDialog {

  /**
   * Cleared in onDetachedFromWindow; the click handler checks it for null on every tap.
   */
  private ClickListener mListener;
  private LoopView mLoopView;
  private List<String> mList;

  public CountrySelectDialog(Context context, List<String> list) {
    this(context, R.style.CommonBottomDialogTheme);
    mList = list;
  }

  private CountrySelectDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_dialog_country_select);


    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // Bottom gravity with full width pins the sheet across the bottom edge of the screen.
    attributes.gravity = Gravity.BOTTOM;
    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
    attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    window.setAttributes(attributes);

    mLoopView = findViewById(R.id.loopview);
    mLoopView.setNotLoop();
    // Uses the list given to the constructor; the wheel and setCurrentItems both read this same
    // reference.
    mLoopView.setItems(mList);

    mLoopView.setCenterTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color_importance));
    mLoopView.setOuterTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color_assist));
    mLoopView.setDividerColor(ContextCompat.getColor(getContext(), R.color.common_white));
  }

  public CountrySelectDialog show(boolean canceledOnTouchOutside, boolean cancelable) {
    super.show();
    setCanceledOnTouchOutside(canceledOnTouchOutside);
    setCancelable(cancelable);
    return this;
  }

  /**
   * Call after the dialog is created, since tv_next is looked up here. The callback receives the
   * wheel's selected index, and the dialog dismisses afterwards either way.
   */
  public CountrySelectDialog addClickListener(ClickListener listener) {
    mListener = listener;
    findViewById(R.id.tv_next).setOnClickListener(v -> {
        if (mListener != null)
          mListener.itemClicked(mLoopView.getSelectedItem());
        dismiss();
    });
    return this;
  }

  /**
   * 当前国家
   */
  public void setCurrentItems(int position) {
    // Negative or out-of-range positions are ignored and the wheel is left where it is. Before show,
    // create() builds the wheel first.
    create();
    if (position < 0) {
      return;
    }
    // Example: with 5 items, position 4 moves the wheel, while position 5 fails this check.
    if (mList.size() > position) {
      mLoopView.setCurrentPosition(position);
    }
  }

  public interface ClickListener {
    void itemClicked(int position);
  }

  /**
   * Once detached, taps on next only dismiss until addClickListener is called again.
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mListener = null;
  }

}
