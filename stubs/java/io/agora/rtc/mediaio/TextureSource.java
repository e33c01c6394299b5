// Stand-in for the Agora RTC SDK (io.agora.rtc.*), which can't be had here.
package io.agora.rtc.mediaio;

import java.lang.ref.WeakReference;

import io.agora.rtc.gl.EglBase;

/**
 * A video source whose subclass pushes frames to mConsumer between onCapturerStarted and
 * onCapturerStopped.
 */
public abstract class TextureSource implements IVideoSource {

    protected WeakReference<IVideoFrameConsumer> mConsumer;
    protected int mWidth;
    protected int mHeight;
    protected int mPixelFormat = MediaIO.PixelFormat.TEXTURE_OES.intValue();
    private final EglBase.Context mEglContext;

    /**
     * Unlike the SDK's TextureSource, which sets up its own EGL context and texture here, this
     * stub creates neither; a null shared context gets an empty Context object.
     */
    public TextureSource(EglBase.Context sharedContext, int width, int height) {
        mEglContext = sharedContext != null ? sharedContext : new EglBase.Context() {
        };
        mWidth = width;
        mHeight = height;
    }

    protected abstract boolean onCapturerOpened();

    protected abstract boolean onCapturerStarted();

    protected abstract void onCapturerStopped();

    protected abstract void onCapturerClosed();

    public EglBase.Context getEglContext() {
        return mEglContext;
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        mConsumer = new WeakReference<>(consumer);
        return onCapturerOpened();
    }

    @Override
    public boolean onStart() {
        return onCapturerStarted();
    }

    @Override
    public void onStop() {
        onCapturerStopped();
    }

    @Override
    public void onDispose() {
        onCapturerClosed();
        mConsumer = null;
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.TEXTURE.intValue();
    }
}
