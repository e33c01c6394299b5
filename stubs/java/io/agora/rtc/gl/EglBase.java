// Stand-in for the Agora RTC SDK (io.agora.rtc.*), which can't be had here.
package io.agora.rtc.gl;

public abstract class EglBase {

    /**
     * A shared EGL context, as a video source hands it to the views that draw its frames.
     */
    public interface Context {
    }
}
