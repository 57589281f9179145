/*
 * Starts MainActivity with native graphics and lays its decor view out at a fixed size. It then
 * draws the view into an ARGB bitmap and writes that bitmap as a PNG under target in the project
 * base directory.
 */
package yo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs MainActivity and saves its screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenShot {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup, so the drawn screen shows the state after startup
        // rather than a half-built one.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        // Both specs are EXACTLY, so the root is forced to 480 by 800 whatever size its window
        // reports, and the bitmap below matches it pixel for pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // ARGB_8888 uses four bytes per pixel, so this bitmap holds 480 * 800 * 4 = 1,536,000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Uses the basedir system property when it is set and falls back to the working directory,
        // so the path resolves both under a build tool and in an IDE run.
        File out = new File(System.getProperty("basedir", "."), "target/main-screen.png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 does not change the output; the
            // assert fails the run if encoding does not succeed.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Main screen saved to " + out.getAbsolutePath());
    }
}
