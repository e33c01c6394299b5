/*
 * Handles page-level browser events for a WebDelegate. It forwards titles and load progress to an
 * IWebChromeClient, drops JavaScript alerts, grants device permissions only to pages that pass the
 * origin check, and runs the file-upload flow. A file request from the page stores its callback,
 * asks for camera and storage permissions, then shows an ImagePickDialog. The camera choice opens
 * a routed activity, and the album choice uses the shared static TakePhoto. Results arrive through
 * onActivityResult or getPhotoFiles, and nothing in this class calls either of them, so the host
 * has to forward them; a cancel or a refused permission goes through notGetPhoto.
 */
package vchat.common.web.chromeclient;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jph.takephoto.app.TakePhoto;
import com.orhanobut.logger.Logger;

import java.io.File;

import vchat.common.helper.PermissionHelper;
import vchat.common.web.WebUtil;
import vchat.common.web.client.WebViewClientImpl;
import vchat.common.web.fragment.WebDelegate;
import vchat.common.widget.dialog.ImagePickDialog;

public class WebChromeClientImpl extends WebChromeClient {
    private static final int CAMERA_REQUEST_CODE = 101;
    private static final int CHOOSE_REQUEST_CODE = 100;
    /**
     * Shared by all instances and assigned from outside; when it is null, choosing the album
     * cancels the upload at once instead of opening a picker.
     */
    public static TakePhoto takePhoto;

    WebDelegate delegate;
    /**
     * Pending single-Uri callback from an openFileChooser overload; it is answered once, then
     * cleared.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending array callback from onShowFileChooser; WebView expects one onReceiveValue per
     * request, with null meaning cancel.
     */
    private ValueCallback<Uri[]> uploadFiles;

    private Uri imageUri;

    IWebChromeClient mWebChromeListener;

    public WebChromeClientImpl(WebDelegate delegate, IWebChromeClient webChromeListener) {
        this.delegate = delegate;
        this.mWebChromeListener = webChromeListener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Every JavaScript alert is cancelled without showing any UI; returning true tells WebView
        // the alert was handled.
        result.cancel();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mWebChromeListener != null) {
            // The literal title "feishi" is shown as an empty title.
            if ("feishi".equals(title)) {
                title = "";
            }
            // While WebViewClientImpl.isError is set, no title is forwarded, so the bar keeps its
            // earlier text; otherwise the fixed error-page title is blanked before it is
            // forwarded.
            if (!WebViewClientImpl.isError) {
                if ("网页无法打开".equals(title)) {
                    title = "";
                }
                mWebChromeListener.onReceiveTitle(title);
            }
        }
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Logger.d("onProgressChanged progress:" + newProgress);
        if (mWebChromeListener != null) {
            mWebChromeListener.onLoadPageProgress(newProgress);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only the app's own pages may use the camera or microphone.
        if (WebUtil.isAppServer(request.getOrigin())) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    /**
     * Each openFileChooser overload stores the single-Uri callback and runs the same permission
     * flow; the accept type and capture arguments are ignored.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        uploadFile = uploadMsg;
        requestPermission();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadFile = uploadMsg;
        requestPermission();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadFile = uploadMsg;
        requestPermission();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true means uploadFiles will be answered later, either by a result or by
        // notGetPhoto.
        uploadFiles = filePathCallback;
        requestPermission();
        return true;
    }

    private int chooseType = 0;//0为未选择，100为相册，101为摄像头

    public void requestPermission() {
        // If permission is granted, the pick dialog opens; if it is refused, any pending callback
        // is answered with null so the page's file input is released.
        new PermissionHelper(delegate.getActivity())
                .addSuccessListener(() -> chooseType())
                .addFailListener((deny, permission) -> notGetPhoto())
                .requestPermission(Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE);
    }

    public void chooseType() {
        ImagePickDialog dialog = new ImagePickDialog(delegate.getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // chooseType is 100 or 101 only if a button was clicked before this dismiss
                // callback runs; otherwise the dialog was closed without a choice, so the upload
                // is cancelled, and the reset to 0 gets the next dialog ready.
                if (chooseType == 0) {
                    notGetPhoto();
                    dialog.dismiss();
                }
                chooseType = 0;
            }
        });
        dialog.show(false, true).addClickListener(new ImagePickDialog.ClickListener() {
            @Override
            public void startCamera() {
                openCameraProcess();
            }

            @Override
            public void startAlbum() {
                openFileChooseProcess();
            }
        });


    }

    private void openFileChooseProcess() {
        // Asks the shared TakePhoto for one image; this class never reads that result, so it has
        // to come back through getPhotoFiles or onActivityResult.
        if (takePhoto != null)
            takePhoto.onPickMultiple(1);
        else
            notGetPhoto();

        // Marking the choice stops the dismiss listener from cancelling the upload that is now
        // under way.
        chooseType = CHOOSE_REQUEST_CODE;
    }


    private void openCameraProcess() {
        // Opens the routed camera screen with request code 101; onActivityResult reads the
        // captured file's path from the "filePath" extra.
        ARouter.getInstance().build("/camera/camera").navigation(delegate.getActivity(), CAMERA_REQUEST_CODE);
        chooseType = CAMERA_REQUEST_CODE;
    }

    /**
     * This is not a WebChromeClient callback, so the host activity or fragment must pass its
     * results here; result codes other than OK or CANCELED leave the callbacks pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST_CODE:
                    // If the Intent is null, the exception is caught and printed, and both
                    // callbacks stay set.
                    try {
                        if (uploadFiles != null) {
                            Uri result = data.getData();
                            uploadFiles.onReceiveValue(new Uri[]{result});
                            uploadFiles = null;
                        }
                        if (uploadFile != null) {
                            uploadFile.onReceiveValue(data.getData());
                            uploadFile = null;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    if (uploadFiles != null) {
                        String filePath = data.getStringExtra("filePath");
                        imageUri = Uri.fromFile(new File(filePath));
                        Uri[] results = new Uri[]{imageUri};
                        uploadFiles.onReceiveValue(results);
                        uploadFiles = null;
                    }
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(Uri.fromFile(new File(data.getStringExtra("filePath"))));
                        uploadFile = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            notGetPhoto();
        }
    }

    /**
     * Delivers the given path to whichever callback is pending, or to both if both are set, and
     * clears each one so it fires only once.
     */
    public void getPhotoFiles(String filePath) {
        if (uploadFiles != null) {
            imageUri = Uri.fromFile(new File(filePath));
            Uri[] results = new Uri[]{imageUri};
            uploadFiles.onReceiveValue(results);
            uploadFiles = null;
        }
        if (uploadFile != null) {
            uploadFile.onReceiveValue(Uri.fromFile(new File(filePath)));
            uploadFile = null;
        }
    }

    //用户取消上传照片
    public void notGetPhoto() {
        // A null value tells WebView the request was cancelled; clearing the fields makes later
        // calls do nothing.
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }
}
