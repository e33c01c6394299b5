/*
 * Groups six effect-bundle values as public fields with no defaults or behaviour.
 */
package vchat.common.greendao.faceu;

public class TempFaceBean {
    public String effectBundleName;
    public int effectResId;
    public int effectType;
    public String effectPath;
    public int effectDescription;
    public int effectMaxFace;

}
