/*
 * Holds one face-beauty and filter preset as public mutable fields with built-in defaults, so a
 * bare new FaceBean already carries a complete usable preset. The full constructor overwrites
 * every field at once, in declaration order. The getters and setters read and write those same
 * fields with no checks, clamping or copying, so any valid range has to be kept by the callers.
 * Because the fields are public as well, direct writes and setter calls change exactly the same
 * state and can be mixed freely.
 */
package vchat.common.greendao.faceu;

public class FaceBean {

    /**
     * Default tag value; the full constructor and setTag replace it, and a null passed there is
     * stored as null.
     */
    public String tag = "face_bean";

    /**
     * Starts at 1.0, the top of the 0 to 1 scale that the other fractional defaults below fall
     * within.
     */
    public float mFilterLevel = 1.0f;
    /**
     * Defaults to "origin"; passing null through the constructor or setter replaces it with null,
     * since nothing here substitutes a fallback.
     */
    public String filterName = "origin";
    /**
     * resId, description and filterType have no initializer, so a no-argument instance holds 0 in
     * each of them.
     */
    public int resId;
    public int description;
    public int filterType;

    /**
     * The skin and shape parameters below start at their listed defaults; 0.0 marks the ones that
     * start at zero.
     */
    public float mSkinDetect = 0.0f;
    public float mHeavyBlur = 0.0f;
    public float mBlurLevel = 0.45f;
    public float mColorLevel = 0.2f;
    public float mRedLevel = 0.0f;
    public float mEyeBright = 0.0f;
    public float mToothWhiten = 0.0f;
    /**
     * Unlike the neighbouring fractional defaults this starts at 4.0, and nothing in this class
     * limits it to the 0 to 1 range.
     */
    public float mFaceShape = 4.0f;
    public float mFaceShapeLevel = 1.0f;
    public float mEyeEnlarging = 0.1f;
    public float mCheekThinning = 0.1f;
    public float mIntensityChin = 0.5f;
    public float mIntensityForehead = 0.5f;
    public float mIntensityNose = 0.0f;
    public float mIntensityMouth = 0.0f;

    /**
     * Keeps every field initializer above, so the result is the default preset with 0 for the
     * three int fields.
     */
    public FaceBean() {
    }

    /**
     * Assigns all twenty-one fields, including tag, so no field initializer survives; argument
     * order must match this parameter list exactly because the float parameters sit next to each
     * other and a swap still compiles.
     */
    public FaceBean(String tag, float filterLevel, String filterName, int resId, int description, int filterType,
                    float skinDetect, float heavyBlur, float blurLevel, float colorLevel, float redLevel,
                    float eyeBright, float toothWhiten, float faceShape, float faceShapeLevel, float eyeEnlarging,
                    float cheekThinning, float intensityChin, float intensityForehead, float intensityNose,
                    float intensityMouth) {
        this.tag = tag;
        mFilterLevel = filterLevel;
        this.filterName = filterName;
        this.resId = resId;
        this.description = description;
        this.filterType = filterType;
        mSkinDetect = skinDetect;
        mHeavyBlur = heavyBlur;
        mBlurLevel = blurLevel;
        mColorLevel = colorLevel;
        mRedLevel = redLevel;
        mEyeBright = eyeBright;
        mToothWhiten = toothWhiten;
        mFaceShape = faceShape;
        mFaceShapeLevel = faceShapeLevel;
        mEyeEnlarging = eyeEnlarging;
        mCheekThinning = cheekThinning;
        mIntensityChin = intensityChin;
        mIntensityForehead = intensityForehead;
        mIntensityNose = intensityNose;
        mIntensityMouth = intensityMouth;
    }

    /**
     * The accessor names keep the field's m prefix, as in getMFilterLevel and setMFilterLevel, and
     * the later float accessors follow the same pattern.
     */
    public float getMFilterLevel() {
        return mFilterLevel;
    }

    public void setMFilterLevel(float mFilterLevel) {
        this.mFilterLevel = mFilterLevel;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public float getMSkinDetect() {
        return mSkinDetect;
    }

    public void setMSkinDetect(float mSkinDetect) {
        this.mSkinDetect = mSkinDetect;
    }

    public float getMHeavyBlur() {
        return mHeavyBlur;
    }

    public void setMHeavyBlur(float mHeavyBlur) {
        this.mHeavyBlur = mHeavyBlur;
    }

    public float getMBlurLevel() {
        return mBlurLevel;
    }

    public void setMBlurLevel(float mBlurLevel) {
        this.mBlurLevel = mBlurLevel;
    }

    public float getMColorLevel() {
        return mColorLevel;
    }

    public void setMColorLevel(float mColorLevel) {
        this.mColorLevel = mColorLevel;
    }

    public float getMRedLevel() {
        return mRedLevel;
    }

    public void setMRedLevel(float mRedLevel) {
        this.mRedLevel = mRedLevel;
    }

    public float getMEyeBright() {
        return mEyeBright;
    }

    public void setMEyeBright(float mEyeBright) {
        this.mEyeBright = mEyeBright;
    }

    public float getMToothWhiten() {
        return mToothWhiten;
    }

    public void setMToothWhiten(float mToothWhiten) {
        this.mToothWhiten = mToothWhiten;
    }

    public float getMFaceShape() {
        return mFaceShape;
    }

    public void setMFaceShape(float mFaceShape) {
        this.mFaceShape = mFaceShape;
    }

    public float getMFaceShapeLevel() {
        return mFaceShapeLevel;
    }

    public void setMFaceShapeLevel(float mFaceShapeLevel) {
        this.mFaceShapeLevel = mFaceShapeLevel;
    }

    public float getMEyeEnlarging() {
        return mEyeEnlarging;
    }

    public void setMEyeEnlarging(float mEyeEnlarging) {
        this.mEyeEnlarging = mEyeEnlarging;
    }

    public float getMCheekThinning() {
        return mCheekThinning;
    }

    public void setMCheekThinning(float mCheekThinning) {
        this.mCheekThinning = mCheekThinning;
    }

    public float getMIntensityChin() {
        return mIntensityChin;
    }

    public void setMIntensityChin(float mIntensityChin) {
        this.mIntensityChin = mIntensityChin;
    }

    public float getMIntensityForehead() {
        return mIntensityForehead;
    }

    public void setMIntensityForehead(float mIntensityForehead) {
        this.mIntensityForehead = mIntensityForehead;
    }

    public float getMIntensityNose() {
        return mIntensityNose;
    }

    public void setMIntensityNose(float mIntensityNose) {
        this.mIntensityNose = mIntensityNose;
    }

    public float getMIntensityMouth() {
        return mIntensityMouth;
    }

    public void setMIntensityMouth(float mIntensityMouth) {
        this.mIntensityMouth = mIntensityMouth;
    }

    /**
     * Plain accessors for tag, declared after the others but behaving like them.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
