// Stand-in for the FaceUnity SDK (com.faceunity.*), which can't be had here.
package com.faceunity.entity;

/**
 * A sticker or effect bundle: its file name, icon, path in the assets, faces it tracks, type and
 * the text shown when it is chosen.
 */
public class Effect {

    private final String bundleName;
    private final int resId;
    private final String path;
    private final int maxFace;
    private final int effectType;
    private final int description;

    public Effect(String bundleName, int resId, String path, int maxFace, int effectType, int description) {
        this.bundleName = bundleName;
        this.resId = resId;
        this.path = path;
        this.maxFace = maxFace;
        this.effectType = effectType;
        this.description = description;
    }

    public String bundleName() {
        return bundleName;
    }

    public int resId() {
        return resId;
    }

    public String path() {
        return path;
    }

    public int maxFace() {
        return maxFace;
    }

    public int effectType() {
        return effectType;
    }

    public int description() {
        return description;
    }
}
