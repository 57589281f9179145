/*
 * Loads the bitmap of a BitmapTexture through the shared BitmapCache and hands it back to the
 * texture, finishing either done or with a load error. The texture's own path wins over its
 * resource locator.
 */
package app.texture;

import app.lib.android.resource.AndroidResourceLocator;
import rs.lib.android.bitmap.BitmapCache;
import rs.lib.android.bitmap.RsBitmap;
import rs.lib.mp.RsError;
import rs.lib.mp.locale.Translator;
import rs.lib.mp.resource.PathResourceLocator;
import rs.lib.mp.resource.ResourceLocator;
import rs.lib.mp.task.Task;
import rs.lib.mp.texture.loader.TextureLoadTaskBuilder;

/**
 * Loads a BitmapTexture's bitmap through BitmapCache, from its path or its resource locator, and
 * hands it to the texture.
 */
public final class BitmapTextureLoadTask extends Task {
    private final BitmapTexture texture;

    public BitmapTextureLoadTask(BitmapTexture texture) {
        this.texture = texture;
    }

    @Override
    protected void doStart() {
        String path = texture.getPath();
        ResourceLocator locator = texture.getResourceLocator();
        RsBitmap bitmap;
        // Sources are tried in this order: the texture's own path, then a PathResourceLocator's
        // path, then an Android resource id.
        if (path != null) {
            bitmap = BitmapCache.instance.loadByPath(path);
        } else if (locator instanceof PathResourceLocator) {
            bitmap = BitmapCache.instance.loadByPath(((PathResourceLocator) locator).getPath());
        } else {
            // Any other locator must be an AndroidResourceLocator; a null locator or one of
            // another kind throws here instead of giving a load error.
            bitmap = BitmapCache.instance.loadByResource(((AndroidResourceLocator) locator).getResourceId());
        }
        // BitmapCache returns null when decoding fails; the internal message carries both sources.
        if (bitmap == null) {
            RsError error = new RsError("loadError", Translator.get("Error"));
            error.setInternalMessage("path=" + path + ", resource=" + locator);
            errorFinish(error);
            return;
        }
        // Only a bitmap read from the texture's own path is passed along with that path; a bitmap
        // found through the locator is set alone.
        if (path != null) {
            texture.setRsBitmap(bitmap, path);
        } else {
            texture.setBitmap(bitmap);
        }
        done();
    }

    public static final class Builder extends TextureLoadTaskBuilder {
        private final BitmapTexture texture;

        public Builder(BitmapTexture texture) {
            this.texture = texture;
        }

        @Override
        public Task build() {
            return new BitmapTextureLoadTask(texture);
        }
    }
}
