/*
 * Connects camera preview rendering to face effects and to the RTC engine's custom video source.
 * init builds an FURenderer (up to two faces, no EGL context of its own, image readback on) and a
 * CameraRenderer, and the CameraRenderer's callbacks drive the FURenderer on the GL thread. On
 * each frame, the NV21 camera bytes and texture go through FURenderer. It returns the texture to
 * display and writes the processed bytes into a buffer, which is pushed to VideoChatManager's
 * frame consumer once that consumer is ready. Camera switches update the orientation sent with
 * each frame. The lifecycle methods forward to CameraRenderer, so init must run before any of them
 * or they throw NullPointerException.
 */
package vchat.video.utils;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import com.faceunity.FURenderer;

import io.agora.rtc.mediaio.MediaIO;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vchat.video.faceunity.renderer.CameraRenderer;

public class FUManager {
    private static final FUManager ourInstance = new FUManager();
    private static final String LOG_TAG = FUManager.class.getSimpleName();
    private FURenderer mFURenderer;
    private CameraRenderer mCameraRenderer;
    /**
     * Orientation reported by the last onCameraChange; it stays 0 until the first camera change
     * arrives.
     */
    private int mCameraOrientation;

    public static FUManager getInstance() {
        return ourInstance;
    }

    private FUManager() {
    }

    /**
     * The context is cast to Activity, so it must be one. The videoChatManager passed here is
     * captured by the draw callback and read on every frame.
     */
    public void init(Context context, GLSurfaceView surfaceViewLocal, VideoChatManager videoChatManager) {
        mFURenderer = new FURenderer
                .Builder(context)
                .maxFaces(2)
                .createEGLContext(false)
                .needReadBackImage(true)//传入byte[]和获取已处理的byte[]时需要
                .inputTextureType(1)
                .build();
        mCameraRenderer = new CameraRenderer((Activity) context, surfaceViewLocal, new CameraRenderer.OnRendererStatusListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                Log.i(LOG_TAG, "onSurfaceCreated: " + gl + " " + config);
                mFURenderer.onSurfaceCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                Log.i(LOG_TAG, "onSurfaceChanged: " + gl + " " + width + " " + height);
            }

            @Override
            public int onDrawFrame(byte[] cameraNV21Byte, int cameraTextureId,
                                   int cameraWidth, int cameraHeight, float[] mtx, long timeStamp) {
                // A fresh buffer of the same size as the input is allocated each frame; a 1280x720
                // NV21 frame takes 1280*720*3/2 = 1,382,400 bytes. FURenderer fills it with the
                // processed image.
                byte[] backImage = new byte[cameraNV21Byte.length];
                int fuTextureId = mFURenderer.onDrawFrame(cameraNV21Byte, cameraTextureId,
                        cameraWidth, cameraHeight, backImage, cameraWidth, cameraHeight);

                // Frames are dropped until the custom source's capturer has started, because the
                // ready flag is only true between its start and stop/close callbacks. Frames are
                // stamped with elapsedRealtime at push time, not with the camera timeStamp.
                if (videoChatManager.ismVideoFrameConsumerReady()) {
                    videoChatManager.getmIVideoFrameConsumer().consumeByteArrayFrame(backImage, MediaIO.PixelFormat.NV21.intValue(), cameraWidth, cameraHeight, mCameraOrientation, SystemClock.elapsedRealtime());
                }
                // The returned texture id is what CameraRenderer draws locally, so the preview
                // shows the effects even while no frames are being sent.
                return fuTextureId;
            }

            @Override
            public void onSurfaceDestroy() {
                Log.i(LOG_TAG, "onSurfaceDestroy");
                mFURenderer.onSurfaceDestroyed();
            }

            @Override
            public void onCameraChange(int currentCameraType, int cameraOrientation) {
                // FURenderer needs the new camera type and orientation to process frames
                // correctly, and the same orientation is stored for the frames pushed to the RTC
                // consumer.
                mFURenderer.onCameraChange(currentCameraType, cameraOrientation);

                Log.v("vchatdev", "" + cameraOrientation);
                //声网上的
                mCameraOrientation = cameraOrientation;

            }
        });
    }

    public FURenderer getmFURenderer() {
        return mFURenderer;
    }

    public CameraRenderer getmCameraRenderer() {
        return mCameraRenderer;
    }


    public void changeCamera() {
        mCameraRenderer.changeCamera();
    }


    public void onDestroy() {
        mCameraRenderer.onDestroy();
    }

    public void onCreate() {
        mCameraRenderer.onCreate();
    }

    public void onResume() {
        mCameraRenderer.onResume();
    }

    public void onPause() {
        mCameraRenderer.onPause();
    }

}
