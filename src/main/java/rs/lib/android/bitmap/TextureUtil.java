/*
 * Turns an Android bitmap into an RsBitmap: ARGB_8888 pixels, 4 bytes each, in a native-order
 * direct buffer.
 */
package rs.lib.android.bitmap;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TextureUtil {
    private TextureUtil() {
    }

    /**
     * Copies the Android bitmap's pixels into a new RsBitmap.
     */
    public static RsBitmap toRsBitmap(Bitmap bitmap, String name) {
        Bitmap source = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocateDirect(source.getWidth() * source.getHeight() * 4).order(ByteOrder.nativeOrder());
        source.copyPixelsToBuffer(buffer);
        // copyPixelsToBuffer leaves the position at the end; rewind resets it to 0, so readers see
        // all width × height × 4 bytes.
        buffer.rewind();
        return new RsBitmap(source.getWidth(), source.getHeight(), buffer);
    }
}
