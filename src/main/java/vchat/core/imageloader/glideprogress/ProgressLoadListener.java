/*
 * Callback for a load: progress against a maximum, completion or failure.
 */
package vchat.core.imageloader.glideprogress;

public interface ProgressLoadListener {

    void update(int progress, int max);

    void onResourceReady();

    void onException();
}
