// Stand-in for the Agora RTC SDK (io.agora.rtc.*), which can't be had here.
package io.agora.rtc.mediaio;

/**
 * A custom video source: the engine initializes it with the consumer that takes its frames,
 * starts it while it sends video, then stops and disposes of it.
 */
public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
