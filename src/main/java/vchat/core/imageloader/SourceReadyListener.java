/*
 * Callback receiving a loaded resource's width and height once ready.
 */
package vchat.core.imageloader;

/**
 * glide loadReady
 */
public interface SourceReadyListener {

    void onResourceReady(int width, int height);
}
