package common.base.android.view.widget;

import android.widget.TextView;

/**
 * The app's look for text over the landscape: light text with a shadow, or dark text without one.
 */
public final class TextStyler {
    private TextStyler() {
    }

    public static void applyStyle(TextView view, boolean dark) {
        if (dark) {
            view.setTextColor(0xFF212121);
            view.setShadowLayer(0, 0, 0, 0);
        } else {
            view.setTextColor(0xFFEEEEEE);
            view.setShadowLayer(2, 1, 1, 0xAA000000);
        }
    }
}
