/*
 * Three controls feed one another. Checking a category shows only that category's items and clears
 * the item choice. Checking an item loads its stored level onto the bar. Dragging the bar writes
 * the new level into the static BeautyParameterModel fields and to the renderer listener. Those
 * static fields are the shared state: level reads them, setLevel writes them, and saveFaceBean
 * copies all of them, plus FURenderer's filter level, into a FaceBean when the bar is released.
 * Both listeners may be set after construction, so every call through them is null-checked.
 */
package vchat.video.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.faceunity.FURenderer;
import com.faceunity.OnFUControlListener;

import vchat.common.greendao.DbManager;
import vchat.common.greendao.faceu.FaceBean;
import vchat.video.R;
import vchat.video.faceunity.entity.BeautyParameterModel;

/**
 * The beauty control: a skin and a face-shape category, each with its items, and one bar for the
 * chosen item's level. A change goes to the renderer at once and is kept in the database (the
 * FaceBean row) when the bar is let go.
 */
public class BeautyControlView extends LinearLayout {

    /**
     * Gets the ids of the checked category and item, which setIds takes back later, and the string
     * resource id for the chosen item's text.
     */
    public interface OnDescriptionShowListener {
        void onDescriptionShowListener(int description);

        void setCheckBoxId(int id);

        void setBeautyBoxId(int id);
    }

    /**
     * Null until setOnFUControlListener is called; until then a bar drag only updates the model
     * fields.
     */
    private OnFUControlListener mOnFUControlListener;
    private OnDescriptionShowListener mOnDescriptionShowListener;
    private final RadioGroup mCheckGroup;
    private final RadioGroup mBoxGroup;
    private final SeekBar mSeekBar;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_control, this);
        mCheckGroup = findViewById(R.id.beauty_checkbox_group);
        mBoxGroup = findViewById(R.id.beauty_box_group);
        mSeekBar = findViewById(R.id.beauty_seek_bar);
        // A category change swaps which items are visible. Through clearCheck in showBoxes it also
        // fires the item listener below with -1, which hides the bar.
        mCheckGroup.setOnCheckedChangeListener((group, checkedId) -> {
            showBoxes(checkedId);
            if (mOnDescriptionShowListener != null) {
                mOnDescriptionShowListener.setCheckBoxId(checkedId);
            }
        });
        // The id is -1 when showBoxes clears the group; the bar then hides and nothing else runs.
        // Otherwise the stored level, in the range 0 to 1, is shown as a percent, so 0.7 becomes
        // progress 70.
        mBoxGroup.setOnCheckedChangeListener((group, checkedId) -> {
            mSeekBar.setVisibility(checkedId == -1 ? INVISIBLE : VISIBLE);
            if (checkedId == -1) {
                return;
            }
            mSeekBar.setProgress(Math.round(level(checkedId) * 100));
            if (mOnDescriptionShowListener != null) {
                mOnDescriptionShowListener.setBeautyBoxId(checkedId);
                mOnDescriptionShowListener.onDescriptionShowListener(description(checkedId));
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write back. The setProgress calls made when an item is
                // chosen, or in onResume, arrive with fromUser false, so they do not send the same
                // value to the renderer again.
                if (fromUser) {
                    // Dividing by 100f maps the bar back to 0 to 1, so progress 45 becomes 0.45.
                    // With no item checked the id is -1, and setLevel matches no branch.
                    setLevel(mBoxGroup.getCheckedRadioButtonId(), progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The row is written once per drag, on release, not on every progress step.
                saveFaceBean();
            }
        });
        // This runs after all three listeners are set, so showBoxes runs: the shape items start
        // hidden, no item is checked and the bar is invisible.
        mCheckGroup.check(R.id.beauty_checkbox_skin);
    }

    public void setOnFUControlListener(OnFUControlListener listener) {
        mOnFUControlListener = listener;
    }

    public void setOnDescriptionShowListener(OnDescriptionShowListener listener) {
        mOnDescriptionShowListener = listener;
    }

    /** Shows the kept values again. */
    public void onResume() {
        // Only the bar is refreshed from the model; the checked category and item stay as they
        // are, and with no item checked nothing changes.
        int box = mBoxGroup.getCheckedRadioButtonId();
        if (box != -1) {
            mSeekBar.setProgress(Math.round(level(box) * 100));
        }
    }

    /** Checks the category and item chosen on an earlier panel; -1 leaves them as they are. */
    public void setIds(int checkBoxId, int beautyBoxId) {
        // The category must be checked first, because checking it clears the item group; the item
        // checked afterwards then stays checked.
        if (checkBoxId != -1) {
            mCheckGroup.check(checkBoxId);
        }
        if (beautyBoxId != -1) {
            mBoxGroup.check(beautyBoxId);
        }
    }

    /**
     * All five items share one RadioGroup, and hiding a checked button does not uncheck it. The
     * clearCheck at the end keeps a hidden item from staying chosen.
     */
    private void showBoxes(int checkBoxId) {
        // Any id other than the skin category is treated as the face-shape category.
        boolean skin = checkBoxId == R.id.beauty_checkbox_skin;
        int[] skinBoxes = {R.id.beauty_box_blur_level, R.id.beauty_box_color_level, R.id.beauty_box_red_level};
        int[] shapeBoxes = {R.id.beauty_box_eye_enlarge, R.id.beauty_box_cheek_thinning};
        for (int id : skinBoxes) {
            findViewById(id).setVisibility(skin ? VISIBLE : GONE);
        }
        for (int id : shapeBoxes) {
            findViewById(id).setVisibility(skin ? GONE : VISIBLE);
        }
        mBoxGroup.clearCheck();
    }

    /**
     * Maps an item id to its model field. Any unmatched id, -1 included, falls through to the
     * cheek-thinning level.
     */
    private float level(int boxId) {
        if (boxId == R.id.beauty_box_blur_level) {
            return BeautyParameterModel.sBlurLevel;
        } else if (boxId == R.id.beauty_box_color_level) {
            return BeautyParameterModel.sColorLevel;
        } else if (boxId == R.id.beauty_box_red_level) {
            return BeautyParameterModel.sRedLevel;
        } else if (boxId == R.id.beauty_box_eye_enlarge) {
            return BeautyParameterModel.sEyeEnlarging;
        }
        return BeautyParameterModel.sCheekThinning;
    }

    /**
     * Writes the model field first, then forwards the value to the renderer listener. An unmatched
     * id such as -1 changes nothing at all.
     */
    private void setLevel(int boxId, float level) {
        if (boxId == R.id.beauty_box_blur_level) {
            BeautyParameterModel.sBlurLevel = level;
            if (mOnFUControlListener != null) mOnFUControlListener.onBlurLevelSelected(level);
        } else if (boxId == R.id.beauty_box_color_level) {
            BeautyParameterModel.sColorLevel = level;
            if (mOnFUControlListener != null) mOnFUControlListener.onColorLevelSelected(level);
        } else if (boxId == R.id.beauty_box_red_level) {
            BeautyParameterModel.sRedLevel = level;
            if (mOnFUControlListener != null) mOnFUControlListener.onRedLevelSelected(level);
        } else if (boxId == R.id.beauty_box_eye_enlarge) {
            BeautyParameterModel.sEyeEnlarging = level;
            if (mOnFUControlListener != null) mOnFUControlListener.onEyeEnlargeSelected(level);
        } else if (boxId == R.id.beauty_box_cheek_thinning) {
            BeautyParameterModel.sCheekThinning = level;
            if (mOnFUControlListener != null) mOnFUControlListener.onCheekThinningSelected(level);
        }
    }

    /**
     * Falls through the same way as level: an unmatched id yields the cheek-thinning text.
     */
    private int description(int boxId) {
        if (boxId == R.id.beauty_box_blur_level) {
            return R.string.beauty_box_blur_level;
        } else if (boxId == R.id.beauty_box_color_level) {
            return R.string.beauty_box_color_level;
        } else if (boxId == R.id.beauty_box_red_level) {
            return R.string.beauty_box_red_level;
        } else if (boxId == R.id.beauty_box_eye_enlarge) {
            return R.string.beauty_box_eye_enlarge;
        }
        return R.string.beauty_box_cheek_thinning;
    }

    /** The one FaceBean row (its tag is unique) takes the panel's values. */
    private void saveFaceBean() {
        // Every model field is copied, not only the one the bar changed, so the bean carries the
        // panel's full state.
        FaceBean faceBean = new FaceBean();
        // The filter level is read from FURenderer's static field, not from BeautyParameterModel.
        faceBean.mFilterLevel = FURenderer.mFilterLevel;
        // With no filter chosen, the four filter fields keep the bean's defaults.
        if (BeautyParameterModel.sFilterName != null) {
            faceBean.filterName = BeautyParameterModel.sFilterName.filterName();
            faceBean.resId = BeautyParameterModel.sFilterName.resId();
            faceBean.description = BeautyParameterModel.sFilterName.description();
            faceBean.filterType = BeautyParameterModel.sFilterName.filterType();
        }
        faceBean.mSkinDetect = BeautyParameterModel.sSkinDetect;
        faceBean.mHeavyBlur = BeautyParameterModel.sHeavyBlur;
        faceBean.mBlurLevel = BeautyParameterModel.sBlurLevel;
        faceBean.mColorLevel = BeautyParameterModel.sColorLevel;
        faceBean.mRedLevel = BeautyParameterModel.sRedLevel;
        faceBean.mEyeBright = BeautyParameterModel.sEyeBright;
        faceBean.mToothWhiten = BeautyParameterModel.sToothWhiten;
        faceBean.mFaceShape = BeautyParameterModel.sFaceShape;
        faceBean.mFaceShapeLevel = BeautyParameterModel.sFaceShapeLevel;
        faceBean.mEyeEnlarging = BeautyParameterModel.sEyeEnlarging;
        faceBean.mCheekThinning = BeautyParameterModel.sCheekThinning;
        faceBean.mIntensityChin = BeautyParameterModel.sIntensityChin;
        faceBean.mIntensityForehead = BeautyParameterModel.sIntensityForehead;
        faceBean.mIntensityNose = BeautyParameterModel.sIntensityNose;
        faceBean.mIntensityMouth = BeautyParameterModel.sIntensityMouth;
        DbManager.getInstance().insertOrReplace(faceBean);
    }
}
