/*
 * Receives one video frame per call, with its index, size, stride, angle, timestamp and matrix.
 */
package vchat.video;

public interface VideoFrameHandler {
    void pushVideoFrame(int index, int width, int height, int stride, int angle, long timestamp, float[] matrix);
}
