/*
 * Callback interface reporting whether an image save succeeded or failed.
 */
package vchat.core.imageloader;

public interface ImageSaveListener {

    void onSaveSuccess();

    void onSaveFail();

}
