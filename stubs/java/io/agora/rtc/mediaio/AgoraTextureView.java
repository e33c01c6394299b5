// Stand-in for the Agora RTC SDK (io.agora.rtc.*), which can't be had here.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.nio.ByteBuffer;

import io.agora.rtc.gl.EglBase;

/**
 * The view that a remote user's video is drawn in. Here no frames arrive, so it stays blank.
 */
public class AgoraTextureView extends TextureView implements IVideoSink {

    private EglBase.Context mEglContext;
    private MediaIO.BufferType mBufferType = MediaIO.BufferType.BYTE_ARRAY;
    private MediaIO.PixelFormat mPixelFormat = MediaIO.PixelFormat.I420;

    public AgoraTextureView(Context context) {
        super(context);
    }

    public AgoraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext) {
        mEglContext = sharedContext;
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        mBufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        mPixelFormat = pixelFormat;
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
    }

    @Override
    public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
    }
}
