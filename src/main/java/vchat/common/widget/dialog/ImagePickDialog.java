/*
 * A bottom sheet offering camera, album and cancel actions. onCreate inflates the layout and makes
 * cancel dismiss. addClickListener looks up the camera and album views, so it needs the dialog
 * created first. Each of those two taps calls the listener and then dismisses.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import vchat.common.R;

/**
 * 图片选择启动相机
 */
public class ImagePickDialog extends AppCompatDialog {

  private ClickListener mListener;

  public ImagePickDialog(Context context) {
    this(context, R.style.CommonBottomDialogTheme);
  }

  private ImagePickDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_dialog_image_pick);

    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.gravity = Gravity.BOTTOM;
    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
    attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    window.setAttributes(attributes);

    // Cancel only dismisses and calls no listener.
    findViewById(R.id.tv_cancel).setOnClickListener(v -> ImagePickDialog.this.dismiss());

  }

  /**
   * super.show runs onCreate before the flags are applied.
   */
  public ImagePickDialog show(boolean canceledOnTouchoutside, boolean cancelable) {
    super.show();
    setCanceledOnTouchOutside(canceledOnTouchoutside);
    setCancelable(cancelable);
    return this;
  }

  public void addClickListener(ClickListener listener) {
    mListener = listener;
    findViewById(R.id.tv_camera).setOnClickListener(v -> {
      if(mListener != null) {
        mListener.startCamera();
      }
      dismiss();
    });
    findViewById(R.id.tv_album).setOnClickListener(v -> {
      if(mListener != null) {
        mListener.startAlbum();
      }
      dismiss();
    });
  }

  public interface ClickListener {
    void startCamera();
    void startAlbum();
  }

  /**
   * Clearing the listener means that, if the dialog is shown again, camera and album taps only
   * dismiss until addClickListener is called again.
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mListener = null;
  }
}
