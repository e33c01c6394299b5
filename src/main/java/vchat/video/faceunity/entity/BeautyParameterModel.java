package vchat.video.faceunity.entity;

import com.faceunity.entity.Filter;

/**
 * The beauty panel's values, shared by every panel and restored from the kept FaceBean. The
 * defaults are FaceBean's.
 */
public class BeautyParameterModel {

    public static Filter sFilterName;
    public static float sSkinDetect = 0.0f;
    public static float sHeavyBlur = 0.0f;
    public static float sBlurLevel = 0.45f;
    public static float sColorLevel = 0.2f;
    public static float sRedLevel = 0.0f;
    public static float sEyeBright = 0.0f;
    public static float sToothWhiten = 0.0f;
    public static float sFaceShape = 4.0f;
    public static float sFaceShapeLevel = 1.0f;
    public static float sEyeEnlarging = 0.1f;
    public static float sCheekThinning = 0.1f;
    public static float sIntensityChin = 0.5f;
    public static float sIntensityForehead = 0.5f;
    public static float sIntensityNose = 0.0f;
    public static float sIntensityMouth = 0.0f;
}
