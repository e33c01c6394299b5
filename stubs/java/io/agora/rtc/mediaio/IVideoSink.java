// Stand-in for the Agora RTC SDK (io.agora.rtc.*), which can't be had here.
package io.agora.rtc.mediaio;

/**
 * Draws the frames of one remote user that the engine hands it.
 */
public interface IVideoSink extends IVideoFrameConsumer {
}
