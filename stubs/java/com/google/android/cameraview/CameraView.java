// Stand-in for Google's CameraView sample library (com.google.android.cameraview, not published):
// no camera here; a started view "takes" a JPEG picture drawn with android.graphics, 4:3 in the
// sensor's landscape orientation, and hands it to its callbacks on the main thread as a camera
// would. Only the members that the app calls.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /** The picture's long side; the short side follows the aspect ratio. */
    private static final int PICTURE_LONG_SIDE = 1600;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AspectRatio aspectRatio = new AspectRatio(4, 3);
    private int facing = FACING_BACK;
    private boolean opened;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        if (!opened) {
            opened = true;
            for (Callback callback : callbacks) {
                callback.onCameraOpened(this);
            }
        }
    }

    public void stop() {
        if (opened) {
            opened = false;
            for (Callback callback : callbacks) {
                callback.onCameraClosed(this);
            }
        }
    }

    /** An open camera closes and opens again with the new facing. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        boolean wasOpened = opened;
        stop();
        this.facing = facing;
        if (wasOpened) {
            start();
        }
    }

    public int getFacing() {
        return facing;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void takePicture() {
        if (!opened) {
            throw new IllegalStateException("Camera is not ready. Call start() before takePicture().");
        }
        final byte[] jpeg = picture();
        handler.post(() -> {
            for (Callback callback : callbacks) {
                callback.onPictureTaken(CameraView.this, jpeg);
            }
        });
    }

    /**
     * A landscape picture: blue from the back camera, orange from the front, with a white square
     * in its top-left corner (which shows how it was turned).
     */
    private byte[] picture() {
        int width = PICTURE_LONG_SIDE;
        int height = PICTURE_LONG_SIDE * Math.min(aspectRatio.getX(), aspectRatio.getY())
                / Math.max(aspectRatio.getX(), aspectRatio.getY());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(facing == FACING_FRONT ? Color.rgb(255, 140, 0) : Color.rgb(30, 90, 200));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, height / 4f, height / 4f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
