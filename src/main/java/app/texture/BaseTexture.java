/*
 * GLES20 texture base that keeps the CPU-side pixel buffer, format and target, creates the GL
 * texture object from them, and applies filter and wrap settings lazily. doCreateGlTexture
 * generates the texture, uploads it, and then applies the filter and wrap mode. bind reapplies
 * them only when the inherited filter or repeat mode differs from the last values cached in
 * currentFilter and currentRepeatMode. Every GL call here needs a current GL context on the
 * calling thread. Subclasses supply pixels through setData and may set extraHeight to allocate
 * more rows than they upload.
 */
package app.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;

import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.Debug;
import rs.lib.mp.Logger;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import rs.lib.mp.texture.Texture;
import rs.lib.mp.texture.TextureManager;
import rs.lib.mp.texture.loader.TextureLoadTaskBuilder;

public abstract class BaseTexture extends Texture {
    /**
     * Stored and exposed only; applyFilter takes the anisotropy level from the GL maximum, not
     * from this field.
     */
    private int anisotropyLevel = 1;
    /**
     * Last filter flags applied, compared in bind against getFilter() to skip redundant
     * glTexParameteri calls.
     */
    private int currentFilter;
    private boolean currentRepeatMode;
    private Buffer data;
    private int dataType = GLES20.GL_UNSIGNED_BYTE;
    /**
     * -1 means the upload covers the whole texture; any other value makes doCreateGlTexture
     * allocate getHeight() rows and upload only getOriginalHeight() rows.
     */
    private int extraHeight = -1;
    private TextureLoadTaskBuilder loadTaskBuilder;
    /**
     * Set after glGenerateMipmap runs and cleared by doCreateGlTexture or
     * invalidateMipMapsGenerated.
     */
    private boolean mipMapGenerated;
    private Signal<Event> onReload = new Signal<>();
    private int pixelFormat;
    private int target = GLES20.GL_TEXTURE_2D;

    public BaseTexture(TextureManager textureManager) {
        super(textureManager);
        Intrinsics.checkNotNullParameter(textureManager, "textureManager");
    }

    // Flag 8 enables mipmaps (2 = linear, 1 = nearest), 16 adds anisotropic filtering capped at 8.
    private final void applyFilter(int currentFilter) {
        if ((currentFilter & 8) != 0) {
            if ((currentFilter & 2) != 0) {
                GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
            } else if ((currentFilter & 1) != 0) {
                GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
            } else {
                GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            }
            GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_FASTEST);
            // Mipmaps are built from the level already uploaded, so this path must run after
            // glTexImage2D, which is the order doCreateGlTexture keeps.
            GLES20.glGenerateMipmap(this.target);
            this.mipMapGenerated = true;
            if ((currentFilter & 16) != 0) {
                float[] fArr = new float[1];
                GLES20.glGetFloatv(GLES11Ext.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT, fArr, 0);
                // Example: a device maximum of 16 is capped to 8, while a maximum of 4 stays 4.
                GLES20.glTexParameterf(this.target, GLES11Ext.GL_TEXTURE_MAX_ANISOTROPY_EXT, Math.min(fArr[0], 8.0f));
            }
        } else if ((currentFilter & 1) != 0) {
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        } else {
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
        // Cached after the GL state is set, so bind compares against what the texture really has.
        this.currentFilter = currentFilter;
    }

    private final void applyWrapMode(boolean currentRepeatMode) {
        if (currentRepeatMode) {
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        } else {
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(this.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        this.currentRepeatMode = currentRepeatMode;
    }

    /**
     * unit is 0-based, so unit 1 selects GL_TEXTURE1. The texture is bound before parameters
     * change because glTexParameteri acts on the bound texture.
     */
    public final void bind(int unit) {
        GLES20.glActiveTexture(unit + GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(this.target, getId());
        if (getFilter() != this.currentFilter) {
            applyFilter(getFilter());
        }
        if (getRepeatMode() != this.currentRepeatMode) {
            applyWrapMode(getRepeatMode());
        }
    }

    @Override
    public void dispose() {
        this.loadTaskBuilder = null;
        super.dispose();
    }

    @Override
    public void doCreateGlTexture() {
        int[] iArr = {0};
        GLES20.glGenTextures(1, iArr, 0);
        setId(iArr[0]);
        GLES20.glBindTexture(this.target, getId());
        if (this.extraHeight == -1) {
            // The whole data buffer is uploaded at getWidth() x getHeight(), in pixelFormat and
            // dataType.
            GLES20.glTexImage2D(this.target, 0, this.pixelFormat, getWidth(), getHeight(), 0, this.pixelFormat, this.dataType, this.data);
        } else {
            // Allocate the full height, then upload only the original rows.
            GLES20.glTexImage2D(this.target, 0, this.pixelFormat, getWidth(), getHeight(), 0, this.pixelFormat, this.dataType, null);
            // This path uploads as RGBA unsigned bytes whatever pixelFormat and dataType hold;
            // rows from getOriginalHeight() up to getHeight() keep no uploaded data.
            GLES20.glTexSubImage2D(this.target, 0, 0, 0, getWidth(), getOriginalHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.data);
        }
        applyFilter(getFilter());
        applyWrapMode(getRepeatMode());
        if (Debug.enabled) {
            Logger.log("glTexImage2D(), texture width=" + getWidth() + ", height=" + getHeight());
        }
        // Cleared after applyFilter, so callers read false right after creation even when flag 8
        // generated mipmaps.
        this.mipMapGenerated = false;
    }

    /**
     * Binding to unit 0 also applies any pending filter or wrap change; mipmaps are then generated
     * for GL_TEXTURE_2D.
     */
    public final void generateMipmaps() {
        bind(0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        this.mipMapGenerated = true;
    }

    public final int getAnisotropyLevel() {
        return this.anisotropyLevel;
    }

    protected final Buffer getData() {
        return this.data;
    }

    public final int getDataType() {
        return this.dataType;
    }

    protected final int getExtraHeight() {
        return this.extraHeight;
    }

    public final TextureLoadTaskBuilder getLoadTaskBuilder() {
        return this.loadTaskBuilder;
    }

    /**
     * Estimate in bytes of width times height times components, with RGB565 counted as 2 bytes per
     * pixel. For example, 256 x 128 with 4 components gives 131072; mipmap levels are not counted.
     */
    public final int getMemoryGPU() {
        int components = getComponents();
        if (this.pixelFormat == GLES20.GL_RGB565) {
            components = 2;
        }
        return getWidth() * getHeight() * components;
    }

    public final boolean getMipMapGenerated() {
        return this.mipMapGenerated;
    }

    public final Signal<Event> getOnReload() {
        return this.onReload;
    }

    public final int getPixelFormat() {
        return this.pixelFormat;
    }

    public final int getTarget() {
        return this.target;
    }

    public final void invalidateMipMapsGenerated() {
        this.mipMapGenerated = false;
    }

    /**
     * Deletes the GL texture object and resets the id to 0; the cached filter and wrap values are
     * left as they were.
     */
    public final void release() {
        GLES20.glDeleteTextures(1, new int[]{getId()}, 0);
        setId(0);
    }

    public final void setAnisotropyLevel(int anisotropyLevel) {
        this.anisotropyLevel = anisotropyLevel;
    }

    protected final void setData(Buffer data) {
        this.data = data;
    }

    public final void setDataType(int dataType) {
        this.dataType = dataType;
    }

    protected final void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    public final void setLoadTaskBuilder(TextureLoadTaskBuilder loadTaskBuilder) {
        this.loadTaskBuilder = loadTaskBuilder;
    }

    public final void setMipMapGenerated(boolean mipMapGenerated) {
        this.mipMapGenerated = mipMapGenerated;
    }

    public final void setOnReload(Signal<Event> onReload) {
        Intrinsics.checkNotNullParameter(onReload, "<set-?>");
        this.onReload = onReload;
    }

    public final void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public final void setTarget(int target) {
        this.target = target;
    }
}
