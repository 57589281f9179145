/*
 * Checks BitmapTexture under Robolectric. The first test covers how a bitmap is uploaded and then
 * freed once the main looper runs. It also covers how the size comes from a bitmap, from a path
 * with a requested height, or from a resource. The second test covers how bind applies filter and
 * repeat changes and how the mipmap flag and GPU memory follow them. A texture loaded by path or
 * resource uses the shared BitmapCache, which keeps the buffer until the cache itself releases it.
 */
package app.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import app.lib.android.resource.AndroidResourceLocator;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import rs.lib.android.bitmap.BitmapCache;
import rs.lib.android.bitmap.RsBitmap;
import rs.lib.mp.gl.Renderer;
import rs.lib.mp.task.Task;
import rs.lib.mp.texture.TextureManager;
import yo.app.R;

@RunWith(RobolectricTestRunner.class)
public class BitmapTextureTest {
    private final TextureManager tm = new TextureManager(new Renderer("r"));
    private final BitmapCache cache = BitmapCache.instance;
    /**
     * n[0] counts doCreateGlTexture calls and n[1] counts reload events in the first test.
     */
    private final int[] n = new int[2];

    private static void idle() {
        // Runs the work posted to the main looper, which is where the textures upload and let go
        // of their bitmaps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RsBitmap bitmap() {
        // A 4×3 bitmap backed by 48 bytes, which is four bytes per pixel.
        return new RsBitmap(4, 3, ByteBuffer.allocate(48));
    }

    /**
     * The load must succeed while holding the cache's own bitmap. After idle the texture drops it,
     * but the buffer survives until the cache releases it, which shows the cache owns the memory.
     */
    private void releasedByCache(BitmapTexture t, RsBitmap held, Runnable release) {
        Task task = t.getLoadTaskBuilder().build();
        task.start();
        assertTrue(task.isSuccess());
        assertSame(held, t.getBitmap());
        idle();
        assertNull(t.getBitmap());
        assertNotNull(held.getBuffer());
        release.run();
        assertNull(held.getBuffer());
    }

    @Test
    public void uploadsThenReleasesBitmap() throws Exception {
        RsBitmap b = bitmap();
        BitmapTexture t = new BitmapTexture(tm, bitmap()) {
            @Override
            public void doCreateGlTexture() {
                n[0]++;
                super.doCreateGlTexture();
            }
        };
        t.getOnReload().add(e -> n[1]++);
        t.setName("n");
        t.setRsBitmapAndResetPath(b);
        assertEquals(4, t.getWidth());
        assertEquals(3, t.getHeight());
        idle();
        // After idle the expected counts are two GL creations and one reload event, and the
        // replacement bitmap's buffer has been freed.
        assertEquals(2, n[0]);
        assertEquals(1, n[1]);
        assertNull(t.getBitmap());
        assertNull(b.getBuffer());

        BitmapTexture s = new BitmapTexture(tm, "x", -1);
        // An Android bitmap given through selectAndroidBitmap is wrapped in an RsBitmap whose
        // buffer is freed after idle, like a bitmap passed in directly.
        s.selectAndroidBitmap(Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888));
        RsBitmap sb = s.getBitmap();
        assertEquals(5, s.getWidth());
        idle();
        assertNull(sb.getBuffer());

        File f = File.createTempFile("tex", ".png");
        // Copies the launcher icon into a temp file, so the path load reads a real image.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.mipmap.ic_launcher)) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String path = f.getPath();
        BitmapTexture p = new BitmapTexture(tm, path, 100);
        releasedByCache(p, cache.loadByPath(path), () -> cache.releaseByPath(path));
        // The height is the requested 100, while the original image is 48 pixels high.
        assertEquals(100, p.getHeight());
        assertEquals(48, p.getOriginalHeight());

        int res = R.drawable.new_york_no_ads;
        releasedByCache(new BitmapTexture(tm, new AndroidResourceLocator(res), -1), cache.loadByResource(res), () -> cache.releaseByResource(res));
        // A texture on a path that was never loaded has no bitmap, so creating its GL texture
        // throws NullPointerException.
        assertThrows(NullPointerException.class, new BitmapTexture(tm, "y", -1)::doCreateGlTexture);
    }

    @Test
    public void bindAppliesOnlyChanges() {
        BitmapTexture t = new BitmapTexture(tm, bitmap());
        t.setName("b");
        idle();
        t.setFilter(8);
        t.bind(0);
        assertTrue(t.getMipMapGenerated());
        t.invalidateMipMapsGenerated();
        t.setRepeatMode(true);
        t.bind(1);
        // Binding with filter 8 marks mipmaps as generated. invalidateMipMapsGenerated clears the
        // flag, and a bind after only a repeat change leaves it clear. The next filter change
        // makes bind generate them again.
        assertFalse(t.getMipMapGenerated());
        t.setFilter(10);
        t.bind(0);
        assertTrue(t.getMipMapGenerated());
        // 48 bytes is 4 × 3 pixels at four bytes each; the pixel format set next brings it to 24,
        // two bytes per pixel.
        assertEquals(48, t.getMemoryGPU());
        t.setPixelFormat(36194);
        assertEquals(24, t.getMemoryGPU());
    }
}
