/*
 * Full-screen camera screen that takes one photo, shows it for review and returns the saved file
 * path. init binds the views and sizes the preview, onResume starts the camera once permissions
 * are granted, and the shutter button triggers takePicture. The picture callback decodes,
 * downsamples, rotates and mirrors on one background HandlerThread, then shows the result on the
 * UI thread. The save button writes the shown image on that same thread and finishes with the path
 * as the result; mNewBm and the handler are released in onDestroy.
 */
package vchat.faceme.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.R;

import vchat.common.base.view.BaseActivity;
import vchat.common.helper.PermissionHelper;
import vchat.common.helper.StateHelper;
import vchat.common.util.BitmapUtils;

@Route(path = "/camera/camera")
public class CameraActivity extends BaseActivity {
  /**
   * Width and height bounds passed to calculateInSampleSize; 1080 remains when no extra is given.
   */
  @Autowired(name = "width")
  public int mMaxWidth=1080;
  @Autowired(name = "height")
  public int mMaxHeight=1080;
  /**
   * Preferred decode config, set on the decode options in onPictureTaken.
   */
  @Autowired(name = "config")
  public Bitmap.Config mConfig=Bitmap.Config.RGB_565;
  CameraView mCameraView;
  AppCompatImageView mIvContent;
  AppCompatImageView mIvClose;
  AppCompatImageView mIvSwitch;
  ImageView mIvCamera;
  ImageView mIvReCamera;
  ImageView mIvSave;
  /**
   * Filled by savePic and sent back as the filePath result extra.
   */
  private String mFilePath="";
  private Handler mBackgroundHandler;
  /**
   * Latest decoded photo: written on the background thread, then shown on the UI thread and
   * recycled in onDestroy.
   */
  private Bitmap mNewBm;
  private StateHelper mLoadingHelper;
  private CameraView.Callback mCallback=new CameraView.Callback() {
    @Override
    public void onCameraOpened(CameraView cameraView) {
      super.onCameraOpened(cameraView);
    }

    @Override
    public void onCameraClosed(CameraView cameraView) {
      super.onCameraClosed(cameraView);
    }

    @Override
    public void onPictureTaken(CameraView cameraView,byte[] data) {
      // Decoding and transforms run on the background thread, off the UI thread; the callback's
      // byte array is captured by the lambda.
      getBackgroundHandler().post(() -> {
        mNewBm=ImageUtils.bytes2Bitmap(data);
        BitmapFactory.Options opts=new BitmapFactory.Options();
        // The first pass reads only the bounds, so the sample size can be chosen before any pixels
        // are loaded.
        opts.inJustDecodeBounds=true;
        opts.inPreferredConfig=mConfig;
        BitmapFactory.decodeByteArray(data,0,data.length,opts);
        opts.inSampleSize=calculateInSampleSize(opts,mMaxWidth,mMaxHeight);
        opts.inJustDecodeBounds=false;
        mNewBm=BitmapFactory.decodeByteArray(data,0,data.length,opts);
        int width=mNewBm.getWidth();
        int height=mNewBm.getHeight();
        // A landscape frame is turned upright, by 270 degrees for the front camera and 90 for the
        // back. createBitmap fits the rotated bounds, so a 2000x1500 frame becomes 1500x2000.
        if (width > height) {
          Matrix m=new Matrix();
          try {
            if (cameraView.getFacing() == CameraView.FACING_FRONT) {
              m.setRotate(270f,width / 2,height / 2);
            } else {
              m.setRotate(90f,width / 2,height / 2);
            }
            mNewBm=Bitmap.createBitmap(mNewBm,0,0,width,height,m,true);
          } catch (Exception e) {
          }
        }
        // Front camera images are flipped left to right by an x scale of -1.
        if (cameraView.getFacing() == CameraView.FACING_FRONT) {
          Matrix m=new Matrix();
          m.setScale(-1,1);
          mNewBm=Bitmap.createBitmap(mNewBm,0,0,mNewBm.getWidth(),mNewBm.getHeight(),m,true);
        }
        // View changes must run on the UI thread. The camera is stopped so the still image stays,
        // loading is hidden, and the action buttons slide out.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            cameraView.stop();
            showLoading(false,"");
            mIvContent.setVisibility(View.VISIBLE);
            mIvContent.setImageBitmap(mNewBm);
            cameraFinishAnim();
          }
        });
      });
    }
  };

  private void initView() {
    mCameraView=findViewById(R.id.mCameraView);
    mIvContent=findViewById(R.id.mIvContent);
    mIvClose=findViewById(R.id.mIvClose);
    mIvSwitch=findViewById(R.id.mIvSwitch);
    mIvReCamera=findViewById(R.id.mIvReCamera);
    mIvSave=findViewById(R.id.mIvSave);
    mIvCamera=findViewById(R.id.mIvCamera);
    mIvClose.setOnClickListener(v -> finish());
    mIvSwitch.setOnClickListener(v -> switchCamera());
    mIvReCamera.setOnClickListener(v -> cameraRestartAnim());
    mIvSave.setOnClickListener(v -> savePic());
    // Loading is shown before takePicture and hidden in the UI step of onPictureTaken.
    mIvCamera.setOnClickListener(v -> {
      showLoading(true,"");
      mCameraView.takePicture();
    });
  }

  private void cameraFinishAnim() {
    mIvCamera.setVisibility(View.GONE);
    mIvReCamera.setVisibility(View.VISIBLE);
    mIvSave.setVisibility(View.VISIBLE);
    // Over 200 ms the retake button moves 100 dp right and the save button 100 dp left.
    mIvReCamera.animate().translationX(SizeUtils.dp2px(100)).setDuration(200).start();
    mIvSave.animate().translationX(-SizeUtils.dp2px(100)).setDuration(200).start();
  }

  private void showLoading(Boolean show,String message) {
    if (show) {
      // An empty message falls back to the camera string; both cases use the same progress
      // animation file name.
      if (TextUtils.isEmpty(message)) {
        mLoadingHelper.show(getString(R.string.common_camering),"loading_status_progress.json");
      } else {
        mLoadingHelper.show(message,"loading_status_progress.json");
      }
    } else {
      mLoadingHelper.hide();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_camera;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    // The helper is created only once, so a repeated init reuses it.
    if (mLoadingHelper == null) {
      mLoadingHelper=new StateHelper(this);
    }
    // initView must run first, because initCamera reads the views it binds.
    initView();
    initCamera();
  }

  private void initCamera() {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    int max=Math.max(mCameraView.getAspectRatio().getX(),mCameraView.getAspectRatio().getY());
    int min=Math.min(mCameraView.getAspectRatio().getX(),mCameraView.getAspectRatio().getY());
    ViewGroup.LayoutParams lp=mCameraView.getLayoutParams();
    // The height follows the longer-to-shorter aspect ratio at full screen width: 4:3 on a 1080 px
    // wide screen gives 1080*4/3 = 1440 px. Multiplying before dividing keeps integer precision.
    lp.height=ScreenUtils.getScreenWidth() * max / min;
    mCameraView.setLayoutParams(lp);
    ViewGroup.LayoutParams lp2=mIvContent.getLayoutParams();
    // The review image gets the same height, so the photo covers the preview's area.
    lp2.height=ScreenUtils.getScreenWidth() * max / min;
    mIvContent.setLayoutParams(lp2);
    if (mCameraView != null) {
      mCameraView.addCallback(mCallback);
    }
  }

  /**
   * 根据目标尺寸计算采样率
   */
  private int calculateInSampleSize(BitmapFactory.Options op,int reqWidth,int reqheight) {
    int originalwidth;
    int originalheight;
    // The longer side is always treated as height, so a 4000x3000 frame is measured as 3000 wide
    // and 4000 high, the portrait shape it has after rotation.
    if (op.outWidth > op.outHeight) {
      originalheight=op.outWidth;
      originalwidth=op.outHeight;
    } else {
      originalheight=op.outHeight;
      originalwidth=op.outWidth;
    }
    int inSampleSize=1;
    // Example with 1080 bounds: the halves are 1500 and 2000, so the loop doubles to 2 and stops
    // at 750, and decoding yields 2000x1500. The factor stays a power of two and rises only while
    // both halves exceed their bounds.
    if (originalwidth > reqWidth || originalheight > reqheight) {
      int halfWidth=originalwidth / 2;
      int halfHeight=originalheight / 2;
      while (halfWidth / inSampleSize > reqWidth && halfHeight / inSampleSize > reqheight) {
        inSampleSize*=2;
      }
    }
    return inSampleSize;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The camera starts only from the permission success listener, and it starts again on every
    // resume because onStop stops it.
    new PermissionHelper(this)
        .addSuccessListener(new PermissionHelper.PermissionSuccessListener() {
          @Override
          public void play() {
            mCameraView.start();
          }
        })
        .requestPermission("android.permission-group.CAMERA","android.permission-group.STORAGE");
  }

  @Override
  protected void onStop() {
    super.onStop();
    mCameraView.stop();
  }

  /**
   * Lazily creates one HandlerThread, so picture processing and saving share one queue and run in
   * posting order.
   */
  private Handler getBackgroundHandler() {
    if (mBackgroundHandler == null) {
      HandlerThread thread=new HandlerThread("background");
      thread.start();
      mBackgroundHandler=new Handler(thread.getLooper());
    }
    return mBackgroundHandler;
  }

  private void savePic() {
    showLoading(true,getString(R.string.common_save_pic));
    getBackgroundHandler().post(new Runnable() {
      @Override
      public void run() {
        // The image view's drawing cache is copied with createBitmap before the cache is turned
        // off; a null cache returns without saving.
        mIvContent.setDrawingCacheEnabled(true);
        Bitmap cache=mIvContent.getDrawingCache();
        Bitmap bitmap=cache == null ? null : Bitmap.createBitmap(cache);
        mIvContent.setDrawingCacheEnabled(false);
        if (bitmap == null) {
          return;
        }
        // saveBitmap supplies the path that setResultPic later returns.
        mFilePath=BitmapUtils.saveBitmap(bitmap);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showLoading(false,"");
            setResultPic();
          }
        });
      }
    });
  }

  /**
   * Returns the saved path to the caller under filePath with RESULT_OK, then closes the screen.
   */
  private void setResultPic() {
    Intent intent=new Intent();
    intent.putExtra("filePath",mFilePath);
    setResult(RESULT_OK,intent);
    finish();
  }

  private void cameraRestartAnim() {
    mIvContent.setVisibility(View.GONE);
    mCameraView.start();
    // The button swap waits 200 ms, the length of the slide-back animation, so the buttons hide
    // only after they arrive.
    mIvCamera.postDelayed(() -> {
      mIvCamera.setVisibility(View.VISIBLE);
      mIvReCamera.setVisibility(View.GONE);
      mIvSave.setVisibility(View.GONE);
    },200);
    // Slides both back to the shutter position.
    mIvReCamera.animate().translationX(0).setDuration(200).start();
    mIvSave.animate().translationX(0).setDuration(200).start();
  }

  private void switchCamera() {
    // Toggles between the cameras; any facing other than front switches to front.
    if (mCameraView.getFacing() == CameraView.FACING_FRONT) {
      mCameraView.setFacing(CameraView.FACING_BACK);
    } else {
      mCameraView.setFacing(CameraView.FACING_FRONT);
    }
  }

  @Override
  protected void onDestroy() {
    // Recycling frees the photo's pixel memory, and the field is cleared so nothing uses the
    // recycled bitmap.
    if (mNewBm != null) {
      mNewBm.recycle();
      mNewBm=null;
    }
    if (mBackgroundHandler != null) {
      // quitSafely lets messages that are already due finish before the background looper stops.
      mBackgroundHandler.getLooper().quitSafely();
    }
    super.onDestroy();
  }
}
