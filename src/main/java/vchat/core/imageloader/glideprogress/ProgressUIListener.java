/*
 * Callback receiving load progress as a current value against a maximum.
 */
package vchat.core.imageloader.glideprogress;

public interface ProgressUIListener {

    //Progress progress，max;
    void update(int progress, int max);
}
