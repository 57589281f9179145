/*
 * Tints a ProgressBar with a color resource by applying one SRC_IN color filter to both its
 * indeterminate and progress drawables, so the bar takes the new color in either mode.
 */
package app.progress;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressBarExtKt {
    public static final void changeProgressColor(ProgressBar progressBar, int colorRes) {
        Intrinsics.checkNotNullParameter(progressBar, "$this$changeProgressColor");
        // The color resource is resolved through the bar's own context; SRC_IN keeps each
        // drawable's alpha shape and replaces its color.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(progressBar.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        Drawable drawable = progressBar.getIndeterminateDrawable();
        Intrinsics.checkNotNullExpressionValue(drawable, "indeterminateDrawable");
        // The same filter instance is shared by both drawables.
        drawable.setColorFilter(porterDuffColorFilter);
        Drawable drawable2 = progressBar.getProgressDrawable();
        Intrinsics.checkNotNullExpressionValue(drawable2, "progressDrawable");
        drawable2.setColorFilter(porterDuffColorFilter);
    }
}
