/*
 * Texture backed by an RsBitmap taken from a file path, a ResourceLocator, an Android Bitmap or a
 * ready RsBitmap. setBitmap takes the bitmap's size as RGBA, applies extraHeight padding, points
 * the pixel buffer at the bitmap, registers the texture with its TextureManager once, and
 * dispatches onReload. doCreateGlTexture uploads through BaseTexture and then calls releaseBitmap.
 * releaseBitmap posts to the main thread and frees the bitmap through BitmapCache by path or
 * resource id, or by name when neither is set. The path and locator constructors attach a
 * BitmapTextureLoadTask builder.
 */
package app.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.lib.android.resource.AndroidResourceLocator;

import core.base.AppContext;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import rs.lib.android.bitmap.BitmapCache;
import rs.lib.android.bitmap.RsBitmap;
import rs.lib.android.bitmap.TextureUtil;
import rs.lib.mp.ErrorReporter;
import rs.lib.mp.Logger;
import rs.lib.mp.resource.PathResourceLocator;
import rs.lib.mp.resource.ResourceLocator;
import rs.lib.mp.texture.TextureDebug;
import rs.lib.mp.texture.TextureManager;

public class BitmapTexture extends BaseTexture {
    private RsBitmap bitmap;
    /**
     * Together with resourceLocator, this decides how releaseBitmap frees the bitmap; every setter
     * that assigns one of them clears the other.
     */
    private String path;
    private ResourceLocator resourceLocator;

    public BitmapTexture(TextureManager manager) {
        super(manager);
        Intrinsics.checkNotNullParameter(manager, "manager");
    }

    @Override
    public void dispose() {
        // Repeated dispose calls only log a warning, so the bitmap is not released twice through
        // this path.
        if (isDisposed()) {
            Logger.warn("texture is already disposed, skipped, path=" + this.path);
            return;
        }
        releaseBitmap();
        super.dispose();
    }

    @Override
    public void doCreateGlTexture() {
        // The bitmap is released right after upload, so a later doCreateGlTexture with no new
        // bitmap set reaches the throwing branch below.
        if (this.bitmap != null) {
            if (TextureDebug.enabled) {
                Logger.debug("buildGlTextureFromRsBitmap(), path=" + this.path + ", texture.filter=" + getFilter() + ", name=" + getName());
            }
            super.doCreateGlTexture();
            releaseBitmap();
            return;
        }
        // Path, name and locator are attached to the error report before the exception is thrown.
        ErrorReporter.Companion reporter = ErrorReporter.Companion;
        reporter.putString("path", this.path);
        reporter.putString("name", getName());
        reporter.putString("resource", String.valueOf(this.resourceLocator));
        throw new NullPointerException("bitmap is null");
    }

    public final RsBitmap getBitmap() {
        return this.bitmap;
    }

    public final String getPath() {
        return this.path;
    }

    public final ResourceLocator getResourceLocator() {
        return this.resourceLocator;
    }

    public final void releaseBitmap() {
        Logger.debug("releaseBitmap() name=" + getName());
        // The bitmap is released on the main thread.
        AppContext.getInstance().mainThreadController.post(() -> {
            Logger.debug("releaseBitmap().main name=" + getName());
            // The bitmap is read when the posted task runs, not when it is posted; if it is
            // already null, for example after an earlier release, the task does nothing.
            RsBitmap bitmap = getBitmap();
            if (bitmap != null) {
                setBitmap(null);
                ResourceLocator resourceLocator = getResourceLocator();
                // With neither a path nor a locator, the bitmap came from selectAndroidBitmap,
                // setRsBitmapAndResetPath or the RsBitmap constructor, so it is released directly
                // under the texture name instead of through BitmapCache.
                if (getPath() == null && resourceLocator == null) {
                    String name = getName();
                    if (name == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    bitmap.release(name);
                    return Unit.INSTANCE;
                }
                String path = getPath();
                // A path takes priority over a locator. A PathResourceLocator also goes to
                // releaseByPath, an AndroidResourceLocator goes to releaseByResource, and any
                // other locator type throws.
                if (path != null) {
                    BitmapCache.instance.releaseByPath(path);
                } else {
                    if (resourceLocator == null) {
                        throw new IllegalStateException("Unexpected input, path=" + path + ", resource=" + resourceLocator);
                    }
                    if (resourceLocator instanceof PathResourceLocator) {
                        BitmapCache.instance.releaseByPath(((PathResourceLocator) resourceLocator).getPath());
                    } else {
                        if (!(resourceLocator instanceof AndroidResourceLocator)) {
                            throw new IllegalStateException("Unexpected locator");
                        }
                        BitmapCache.instance.releaseByResource(((AndroidResourceLocator) resourceLocator).getResourceId());
                    }
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Converts the bitmap under the current name and clears path and locator, so releaseBitmap
     * later frees it by name; a null name throws before anything changes.
     */
    public final void selectAndroidBitmap(Bitmap androidBitmap) {
        Intrinsics.checkNotNullParameter(androidBitmap, "androidBitmap");
        String name = getName();
        if (name != null) {
            setBitmap(TextureUtil.toRsBitmap(androidBitmap, name));
            this.path = null;
            this.resourceLocator = null;
            return;
        }
        throw new IllegalStateException("Required value was null.");
    }

    public final void setBitmap(RsBitmap bitmap) {
        this.bitmap = bitmap;
        // Passing null only clears the field, leaving size, data and registration as they were.
        if (bitmap != null) {
            setWidth(bitmap.width);
            setHeight(bitmap.height);
            setComponents(4);
            setPixelFormat(GLES20.GL_RGBA);
            setReadyToCreateGlTexture(true);
            // Example: a 100-row bitmap with extraHeight 128 gets originalHeight 100 and height
            // 128, so doCreateGlTexture allocates 128 rows and uploads 100.
            if (getExtraHeight() > getHeight()) {
                setOriginalHeight(getHeight());
                setHeight(getExtraHeight());
            }
            // When no padding applies, originalHeight keeps whatever value the base class holds,
            // so this warns unless that value already equals the bitmap height.
            if (getOriginalHeight() != bitmap.height) {
                Logger.warn("height != originalHeight");
            }
            // An extraHeight of 1 or more that is smaller than the original height is raised to
            // the original height and reported rather than thrown.
            if (1 <= getExtraHeight() && getOriginalHeight() > getExtraHeight()) {
                setExtraHeight(getOriginalHeight());
                ErrorReporter.Companion reporter = ErrorReporter.Companion;
                reporter.putInt("height", getHeight());
                reporter.putInt("extraHeight", getExtraHeight());
                reporter.report(new IllegalStateException("extraHeight < height"));
            }
            setData(bitmap.getBuffer());
            // The isRegistered flag keeps a replaced bitmap from registering the same texture
            // twice.
            if (!isRegistered()) {
                getTextureManager().register(this);
                setRegistered(true);
            }
            // Dispatched after size and data are set, so listeners see the new bitmap.
            getOnReload().dispatch(null);
        }
    }

    /**
     * Path-backed replacement; a null path throws before any field changes.
     */
    public final void setRsBitmap(RsBitmap source, String path) {
        Intrinsics.checkNotNullParameter(source, "source");
        if (path != null) {
            this.path = path;
            this.resourceLocator = null;
            setBitmap(source);
            return;
        }
        throw new IllegalStateException("path is null");
    }

    public final void setRsBitmapAndResetPath(RsBitmap buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        this.path = null;
        this.resourceLocator = null;
        setBitmap(buffer);
    }

    /**
     * Locator-based textures get no name here, unlike the path constructor.
     */
    public BitmapTexture(TextureManager manager, ResourceLocator locator, int extraHeight) {
        super(manager);
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(locator, "locator");
        this.resourceLocator = locator;
        setExtraHeight(extraHeight);
        setLoadTaskBuilder(new BitmapTextureLoadTask.Builder(this));
    }

    public BitmapTexture(TextureManager manager, String path, int extraHeight) {
        super(manager);
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
        // The name combines the path with the renderer's name.
        setName(path + ", renderer=" + getTextureManager().getRenderer().name);
        setExtraHeight(extraHeight);
        setLoadTaskBuilder(new BitmapTextureLoadTask.Builder(this));
    }

    // Default-argument bridge: bit 2 of mask leaves extraHeight at -1.
    public BitmapTexture(TextureManager manager, String path, int extraHeight, int mask, DefaultConstructorMarker marker) {
        this(manager, path, (mask & 4) != 0 ? -1 : extraHeight);
    }

    /**
     * Wraps a ready bitmap immediately, with no load task builder and with path and locator left
     * null.
     */
    public BitmapTexture(TextureManager manager, RsBitmap source) {
        super(manager);
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(source, "source");
        setBitmap(source);
    }

    public BitmapTexture(TextureManager manager, Bitmap bitmap) {
        super(manager);
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        selectAndroidBitmap(bitmap);
    }
}
