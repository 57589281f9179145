/*
 * One shared instance maps keys, "path:" or "resource:" plus the path or id, to a decoded bitmap
 * with a use count; each load adds a use, each release removes one, and at zero the entry goes and
 * its buffer is freed.
 */
package rs.lib.android.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import core.base.AppContext;
import rs.lib.mp.Logger;

/**
 * Bitmaps loaded by file path or by Android resource id, shared and counted: a bitmap is released
 * when its last user releases it.
 */
public final class BitmapCache {
    public static final BitmapCache instance = new BitmapCache();

    private final Map<String, Entry> entries = new HashMap<>();

    private static final class Entry {
        final RsBitmap bitmap;
        int count;

        Entry(RsBitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private BitmapCache() {
    }

    /**
     * The bitmap of the file, or null when it does not decode.
     */
    public RsBitmap loadByPath(String path) {
        return load("path:" + path, () -> BitmapFactory.decodeFile(path));
    }

    public RsBitmap loadByResource(int resourceId) {
        return load("resource:" + resourceId, () -> BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), resourceId));
    }

    public void releaseByPath(String path) {
        release("path:" + path);
    }

    public void releaseByResource(int resourceId) {
        release("resource:" + resourceId);
    }

    /**
     * Decodes only on a miss; a failed decode is not stored, so the next load of that key decodes
     * again.
     */
    private RsBitmap load(String key, Supplier<Bitmap> decoder) {
        Entry entry = entries.get(key);
        if (entry == null) {
            Bitmap bitmap = decoder.get();
            if (bitmap == null) {
                return null;
            }
            entry = new Entry(TextureUtil.toRsBitmap(bitmap, key));
            entries.put(key, entry);
        }
        // A hit counts too: loading one path twice gives count 2, and both loads need a release.
        entry.count++;
        return entry.bitmap;
    }

    private void release(String key) {
        Entry entry = entries.get(key);
        // Releasing a key that is not loaded only logs a warning.
        if (entry == null) {
            Logger.warn("BitmapCache.release(), not loaded: " + key);
            return;
        }
        entry.count--;
        if (entry.count == 0) {
            // The entry is removed first, so a later load decodes afresh instead of handing out a
            // bitmap with no buffer.
            entries.remove(key);
            entry.bitmap.release(key);
        }
    }
}
