// Stand-in for the FaceUnity SDK (com.faceunity.*), which can't be had here.
package com.faceunity;

import android.content.Context;

import com.faceunity.entity.Effect;
import com.faceunity.entity.Filter;

/**
 * A renderer with no face tracking: it keeps the beauty levels and the effect it is given and
 * passes each frame through unchanged (the texture it is given, and, when built with
 * needReadBackImage(true), the NV21 input copied to the read-back buffer, which is otherwise left
 * as it is).
 */
public class FURenderer implements OnFUControlListener {

    public static float mFilterLevel = 1.0f;
    public static Filter mFilterName;
    public static float mSkinDetect = 1.0f;
    public static float mHeavyBlur = 0.0f;
    public static float mBlurLevel = 0.7f;
    public static float mColorLevel = 0.5f;
    public static float mRedLevel = 0.5f;
    public static float mEyeBright = 0.0f;
    public static float mToothWhiten = 0.0f;
    public static float mFaceShape = 4.0f;
    public static float mFaceShapeLevel = 1.0f;
    public static float mEyeEnlarging = 0.4f;
    public static float mCheekThinning = 0.4f;
    public static float mIntensityChin = 0.3f;
    public static float mIntensityForehead = 0.3f;
    public static float mIntensityNose = 0.5f;
    public static float mIntensityMouth = 0.4f;

    public Effect mDefaultEffect;
    private Effect mLoadedEffect;
    private boolean mNeedFaceBeauty = true;
    private boolean mNeedAnimoji3D;
    private int mCameraType;
    private int mCameraOrientation;
    private EffectSelectListener mListener;
    private final OnFUDebugListener mDebugListener;
    private final OnTrackingStatusChangedListener mTrackingListener;
    private final boolean mNeedReadBackImage;

    public interface OnFUDebugListener {
        void onFpsChange(double fps, double renderTime);
    }

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    public interface EffectSelectListener {
        void effectSelect(Effect effect);
    }

    private FURenderer(Builder builder) {
        mDefaultEffect = builder.defaultEffect;
        mDebugListener = builder.debugListener;
        mTrackingListener = builder.trackingListener;
        mNeedReadBackImage = builder.needReadBackImage;
    }

    /**
     * A fixed string rather than the SDK's own version.
     */
    public static String getVersion() {
        return "stand-in";
    }

    /** 0: every module is allowed. */
    public static int getModuleCode() {
        return 0;
    }

    public void onSurfaceCreated() {
        loadEffect();
    }

    public void onSurfaceDestroyed() {
        mLoadedEffect = null;
    }

    /**
     * Returns the texture it is given, unchanged; FaceUnity's renderer returns a new texture with
     * the beauty levels and the effect drawn on it.
     */
    public int onDrawFrame(byte[] img, int tex, int w, int h) {
        return tex;
    }

    public int onDrawFrame(byte[] img, int tex, int w, int h, byte[] readBackImg, int readBackW, int readBackH) {
        // Only copies the raw input into readBackImg, up to the shorter array's length, so nothing
        // beautified is read back.
        if (mNeedReadBackImage && img != null && readBackImg != null) {
            System.arraycopy(img, 0, readBackImg, 0, Math.min(img.length, readBackImg.length));
        }
        return onDrawFrame(img, tex, w, h);
    }

    public void onCameraChange(int cameraType, int cameraOrientation) {
        mCameraType = cameraType;
        mCameraOrientation = cameraOrientation;
        if (mTrackingListener != null) {
            // no face tracked here
            mTrackingListener.onTrackingStatusChanged(0);
        }
    }

    public void setDefaultEffect(Effect effect) {
        mDefaultEffect = effect;
    }

    public void setNeedFaceBeauty(boolean needFaceBeauty) {
        mNeedFaceBeauty = needFaceBeauty;
    }

    public void setNeedAnimoji3D(boolean needAnimoji3D) {
        mNeedAnimoji3D = needAnimoji3D;
    }

    public void setListener(EffectSelectListener listener) {
        mListener = listener;
    }

    /** Loads mDefaultEffect; an effect without a bundle name clears it. */
    public void loadEffect() {
        // Only keeps the effect object; no bundle is read from the assets or loaded into a
        // renderer.
        mLoadedEffect = mDefaultEffect == null || mDefaultEffect.bundleName() == null
                || mDefaultEffect.bundleName().isEmpty() ? null : mDefaultEffect;
    }

    @Override
    public void onEffectSelected(Effect effect) {
        mDefaultEffect = effect;
        loadEffect();
        if (mListener != null) {
            mListener.effectSelect(effect);
        }
    }

    @Override
    public void onBlurLevelSelected(float level) {
        // This level and the ones below are only stored and never reach a frame.
        mBlurLevel = level;
    }

    @Override
    public void onColorLevelSelected(float level) {
        mColorLevel = level;
    }

    @Override
    public void onRedLevelSelected(float level) {
        mRedLevel = level;
    }

    @Override
    public void onEyeEnlargeSelected(float level) {
        mEyeEnlarging = level;
    }

    @Override
    public void onCheekThinningSelected(float level) {
        mCheekThinning = level;
    }

    public static class Builder {
        private final Context context;
        private int maxFaces = 1;
        private boolean createEGLContext;
        private boolean needReadBackImage;
        private int inputTextureType;
        private Effect defaultEffect;
        private OnFUDebugListener debugListener;
        private OnTrackingStatusChangedListener trackingListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder createEGLContext(boolean createEGLContext) {
            this.createEGLContext = createEGLContext;
            return this;
        }

        public Builder needReadBackImage(boolean needReadBackImage) {
            this.needReadBackImage = needReadBackImage;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public Builder defaultEffect(Effect defaultEffect) {
            this.defaultEffect = defaultEffect;
            return this;
        }

        public Builder setOnFUDebugListener(OnFUDebugListener listener) {
            this.debugListener = listener;
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            this.trackingListener = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
