/*
 * Owns the camera and the GL drawing of its preview. openCamera sends the preview into a
 * SurfaceTexture on an OES texture that onSurfaceCreated makes, and startPreview is tried from
 * both places, so the preview begins once both exist. Each NV21 buffer reaches onPreviewFrame,
 * which keeps it and requests a render. On the GL thread, onDrawFrame latches the texture, asks
 * the listener which texture to show and draws it over the whole surface, turned by the camera's
 * orientation and mirrored for the front camera.
 */
package vchat.video.faceunity.renderer;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the camera preview into an OES texture and its NV21 frames into the listener, which
 * returns the texture to draw (the beautified one). The GLSurfaceView's owner sets this as its
 * renderer in RENDERMODE_WHEN_DIRTY: each camera frame requests one render.
 */
public class CameraRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    private static final String TAG = "CameraRenderer";
    /**
     * The wanted preview size. The supported size nearest in area is used, and these values stay
     * when the camera reports no sizes.
     */
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    /**
     * Shared vertex shader: uMvp places the quad on screen, and uTex maps its 0..1 coordinates
     * through the SurfaceTexture's transform.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMvp;\nuniform mat4 uTex;\n"
            + "attribute vec4 aPos;\nattribute vec4 aCoord;\nvarying vec2 vCoord;\n"
            + "void main() {\n  gl_Position = uMvp * aPos;\n  vCoord = (uTex * aCoord).xy;\n}\n";
    /**
     * Samples the camera's external OES texture directly.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vCoord;\nuniform samplerExternalOES sTex;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTex, vCoord);\n}\n";
    /**
     * Samples an ordinary 2D texture, such as one the listener returns.
     */
    private static final String FRAGMENT_2D = "precision mediump float;\nvarying vec2 vCoord;\n"
            + "uniform sampler2D sTex;\nvoid main() {\n  gl_FragColor = texture2D(sTex, vCoord);\n}\n";
    /**
     * Four corners drawn as a triangle strip that covers clip space from -1 to 1. QUAD_COORDS
     * gives the matching texture corners in the same order.
     */
    private static final float[] QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] QUAD_COORDS = {0, 0, 1, 0, 0, 1, 1, 1};

    public interface OnRendererStatusListener {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /**
         * Called on the GL thread for each frame, with the latest NV21 bytes and the camera
         * texture. It returns the texture id to show; the OES program is used only when that id
         * equals cameraTextureId.
         */
        int onDrawFrame(byte[] cameraNV21Byte, int cameraTextureId, int cameraWidth, int cameraHeight,
                        float[] mtx, long timeStamp);

        void onSurfaceDestroy();

        /**
         * Called after each successful open, with the facing and the camera's mounting orientation
         * in degrees.
         */
        void onCameraChange(int currentCameraType, int cameraOrientation);
    }

    private final Activity mActivity;
    private final GLSurfaceView mGLSurfaceView;
    private final OnRendererStatusListener mListener;

    private int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Default until a camera is opened; after that it holds that camera's info.orientation.
     */
    private int mCameraOrientation = 270;
    private int mCameraWidth = PREVIEW_WIDTH;
    private int mCameraHeight = PREVIEW_HEIGHT;
    private Camera mCamera;
    /**
     * Written on the camera callback thread and read on the GL thread. Null before the first frame
     * and after release, and onDrawFrame skips drawing while it is null.
     */
    private volatile byte[] mCameraNV21Byte;

    private SurfaceTexture mSurfaceTexture;
    private int mCameraTextureId;
    private int mProgramOes;
    private int mProgram2d;
    /**
     * Refilled on every frame from the SurfaceTexture, then passed to the listener and to the uTex
     * uniform.
     */
    private final float[] mTexMatrix = new float[16];
    private final float[] mMvpMatrix = new float[16];
    private final FloatBuffer mQuad = floats(QUAD);
    private final FloatBuffer mQuadCoords = floats(QUAD_COORDS);

    public CameraRenderer(Activity activity, GLSurfaceView glSurfaceView, OnRendererStatusListener listener) {
        mActivity = activity;
        mGLSurfaceView = glSurfaceView;
        mListener = listener;
    }

    /** Starts the GL thread. */
    public void onCreate() {
        mGLSurfaceView.onResume();
    }

    public void onResume() {
        openCamera(mCurrentCameraType);
    }

    public void onPause() {
        releaseCamera();
    }

    /** Lets the listener and this release their GL state, then stops the GL thread. */
    public void onDestroy() {
        // GL objects can only be released on the GL thread, where the context is current, so the
        // work is queued there.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mListener.onSurfaceDestroy();
                releaseGl();
            }
        });
        mGLSurfaceView.onPause();
    }

    public void changeCamera() {
        // Released first because openCamera returns early while a camera is held.
        releaseCamera();
        mCurrentCameraType = mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        openCamera(mCurrentCameraType);
    }

    /** Opens the camera again when the preview was stopped, e.g. after permissions came late. */
    public void openCameraAgain() {
        if (mCamera == null) {
            openCamera(mCurrentCameraType);
        }
    }

    private void openCamera(int cameraType) {
        // Keeps a second open from replacing a camera that is still held.
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        // The first camera with the wanted facing is used; info still holds its data after the
        // break.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraType) {
                cameraId = i;
                break;
            }
        }
        // Nothing is opened and mCamera stays null, so openCameraAgain can try again later.
        if (cameraId < 0) {
            Log.w(TAG, "no camera facing " + cameraType);
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
            mCameraOrientation = info.orientation;
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = previewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                mCameraWidth = size.width;
                mCameraHeight = size.height;
            }
            // If no size was chosen, the previous dimensions are requested.
            parameters.setPreviewSize(mCameraWidth, mCameraHeight);
            parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
            mCamera.setParameters(parameters);
            // NV21 uses 12 bits per pixel, so each buffer is width*height*3/2 bytes; for example
            // 1280*720*3/2 = 1382400. Two buffers are queued so the camera has a spare one to
            // fill.
            mCamera.addCallbackBuffer(new byte[mCameraWidth * mCameraHeight * 3 / 2]);
            mCamera.addCallbackBuffer(new byte[mCameraWidth * mCameraHeight * 3 / 2]);
            // With-buffer callbacks deliver frames only into queued buffers, which is why
            // onPreviewFrame queues each one again.
            mCamera.setPreviewCallbackWithBuffer(this);
            mListener.onCameraChange(cameraType, mCameraOrientation);
            // Starts now only if the GL surface already exists; otherwise onSurfaceCreated starts
            // it.
            startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera " + cameraId, e);
            // Leaves mCamera null after a failure, so a later open can try again.
            releaseCamera();
        }
    }

    /** The supported size nearest to 1280x720. */
    private static Camera.Size previewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // Compared by area. Against 1280*720 = 921600, a 960x540 size (518400, off by 403200)
            // beats 1920x1080 (2073600, off by 1152000). On a tie, the earlier size in the list
            // stays.
            if (best == null || Math.abs(size.width * size.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)
                    < Math.abs(best.width * best.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)) {
                best = size;
            }
        }
        return best;
    }

    /** Needs both the camera and the GL surface's texture. */
    private void startPreview() {
        // Whichever of openCamera and onSurfaceCreated runs second is the one that starts the
        // preview.
        if (mCamera == null || mSurfaceTexture == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "start preview", e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping, so no frame arrives for a released camera.
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared so that onDrawFrame does not draw a stale frame after release.
        mCameraNV21Byte = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mCameraNV21Byte = data;
        // The buffer goes straight back to the camera's queue, so the camera always has a buffer
        // to fill.
        camera.addCallbackBuffer(data);
        // Renders happen only when requested, one per camera frame.
        mGLSurfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // glGenTextures never returns 0, which releaseGl uses to tell whether a texture exists.
        mCameraTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCameraTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // The camera's frames arrive in this SurfaceTexture, backed by the OES texture.
        mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        mProgramOes = program(FRAGMENT_OES);
        mProgram2d = program(FRAGMENT_2D);
        mListener.onSurfaceCreated(gl, config);
        // Posted to the activity's UI thread instead of touching the camera from the GL thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Matches the viewport to the new surface size so the quad fills it.
        GLES20.glViewport(0, 0, width, height);
        mListener.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        byte[] nv21 = mCameraNV21Byte;
        // Only the cleared surface shows until the first frame arrives.
        if (nv21 == null || mSurfaceTexture == null) {
            return;
        }
        // Latches the newest camera frame into the OES texture; the transform matrix read next
        // belongs to that frame.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        int texture = mListener.onDrawFrame(nv21, mCameraTextureId, mCameraWidth, mCameraHeight,
                mTexMatrix, mSurfaceTexture.getTimestamp());
        // upright on screen: turn by the camera's mounting, mirror the front camera
        Matrix.setIdentityM(mMvpMatrix, 0);
        if (mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The x scale of -1 mirrors the front camera so it acts like a mirror.
            Matrix.scaleM(mMvpMatrix, 0, -1, 1, 1);
        }
        // scaleM and then rotateM give scale times rotation, so each vertex is turned first and
        // mirrored after. For example, orientation 270 turns the quad by +90 degrees.
        Matrix.rotateM(mMvpMatrix, 0, -mCameraOrientation, 0, 0, 1);
        boolean oes = texture == mCameraTextureId;
        // The listener's own texture is drawn as GL_TEXTURE_2D with the 2D program; the camera
        // texture uses the OES target and program.
        int program = oes ? mProgramOes : mProgram2d;
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        // Uniform and attribute locations are looked up again on every frame, for whichever
        // program is in use.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mMvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, mTexMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        int coord = GLES20.glGetAttribLocation(program, "aCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mQuad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, mQuadCoords);
        // Four vertices in a strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }

    private void releaseGl() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // 0 means no texture was made, or it was already deleted.
        if (mCameraTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mCameraTextureId}, 0);
            mCameraTextureId = 0;
        }
        // glDeleteProgram ignores a program name of 0.
        GLES20.glDeleteProgram(mProgramOes);
        GLES20.glDeleteProgram(mProgram2d);
    }

    /**
     * Each program links the shared vertex shader with the given fragment shader; the two programs
     * differ only in sampler type.
     */
    private static int program(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float[] values) {
        // Direct buffer in native byte order, 4 bytes per float, as glVertexAttribPointer needs;
        // for example, QUAD's 8 floats take 32 bytes. position(0) after put makes GL read from the
        // first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
