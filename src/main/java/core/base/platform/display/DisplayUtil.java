/*
 * Converts dp to pixels by screen density, rounded: 10 dp at density 2.625 is 26.25, so 26 px.
 */
package core.base.platform.display;

import core.base.AppContext;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dpToPx(int dp) {
        float density = AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
