/*
 * Holds a bitmap's size and a buffer of its RGBA pixels; release drops the buffer but keeps width
 * and height, so getBuffer then returns null.
 */
package rs.lib.android.bitmap;

import java.nio.ByteBuffer;

import rs.lib.mp.Logger;

/**
 * RGBA pixels, 4 bytes a pixel. A released bitmap has no buffer.
 */
public final class RsBitmap {
    public final int width;
    public final int height;
    private ByteBuffer buffer;

    public RsBitmap(int width, int height, ByteBuffer buffer) {
        this.width = width;
        this.height = height;
        this.buffer = buffer;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void release(String name) {
        Logger.debug("RsBitmap.release(), name=" + name);
        buffer = null;
    }
}
