// Stand-in for the FaceUnity SDK (com.faceunity.*), which can't be had here.
package com.faceunity;

import com.faceunity.entity.Effect;

/**
 * What the beauty and effect controls change on the renderer.
 */
public interface OnFUControlListener {
    void onEffectSelected(Effect effect);

    void onBlurLevelSelected(float level);

    void onColorLevelSelected(float level);

    void onRedLevelSelected(float level);

    void onEyeEnlargeSelected(float level);

    void onCheekThinningSelected(float level);
}
