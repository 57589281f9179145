package core.base.ads;

import android.content.Context;

/**
 * A banner size in pixels, with the ad network's own size.
 */
public class AdSizeInfo {
    public final Object nativeSize;
    public int width;
    public int height;

    public AdSizeInfo(Object nativeSize) {
        this.nativeSize = nativeSize;
    }

    public int getHeight(Context context) {
        return height;
    }
}
