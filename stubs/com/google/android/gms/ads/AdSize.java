// Stand-in for the AdMob SDK (not served here): ad sizes in dp, converted to pixels by display density.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (width == FULL_WIDTH) {
            return metrics.widthPixels;
        }
        return Math.round(width * metrics.density);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = height;
        if (height == AUTO_HEIGHT) {
            float screenDp = metrics.heightPixels / metrics.density;
            dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return Math.round(dp * metrics.density);
    }

    /**
     * This stub ignores the context and takes 15% of the width clamped to 50–90 dp, so 400 dp
     * gives 60 and zero or less gives 50. The real SDK also measures the device.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int heightDp = widthDp <= 0 ? 50 : Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new AdSize(widthDp, heightDp);
    }
}
