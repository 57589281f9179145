/*
 * Checks that changeProgressColor gives a horizontal progress bar's first progress layer an SRC_IN
 * filter with the expected color. It also checks that the indeterminate drawable gets the same
 * filter object.
 */
package app.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.widget.ProgressBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import yo.app.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarExtTest {
    @Test
    public void colorsBothDrawables() {
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal);
        ProgressBarExtKt.changeProgressColor(bar, R.color.accent);
        // The expected filter is built from the ARGB value that R.color.accent must resolve to,
        // and filter equality compares both color and mode.
        assertEquals(new PorterDuffColorFilter(0xFFFFA70D, PorterDuff.Mode.SRC_IN), ((LayerDrawable) bar.getProgressDrawable()).getDrawable(0).getColorFilter());
        // assertSame requires one shared filter instance on both drawables, not two equal ones.
        assertSame(((LayerDrawable) bar.getProgressDrawable()).getDrawable(0).getColorFilter(), bar.getIndeterminateDrawable().getColorFilter());
    }
}
