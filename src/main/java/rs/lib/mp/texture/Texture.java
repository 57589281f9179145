/*
 * Holds a texture's size, format settings and state flags for its TextureManager, while a subclass
 * makes the actual GL texture in doCreateGlTexture. The GL texture is asked for only when the
 * texture is both registered and ready. setReadyToCreateGlTexture(true) asks the manager only if
 * the registered flag is already set. TextureManager.register asks only if the texture is already
 * ready.
 */
package rs.lib.mp.texture;

/**
 * A GL texture of its TextureManager. Once registered and ready, the manager has its GL texture
 * created on the renderer's GL thread.
 */
public abstract class Texture {
    private final TextureManager textureManager;
    private int id;
    private String name;
    private int width;
    private int height;
    /**
     * The height of the data, -1 while it is the texture's height.
     */
    private int originalHeight = -1;
    private int components;
    private int filter;
    private boolean repeatMode;
    private boolean readyToCreateGlTexture;
    private boolean registered;
    private boolean disposed;

    public Texture(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    /**
     * Called from a task that the manager posts to the renderer's thread controller, and skipped
     * there once dispose has run.
     */
    public abstract void doCreateGlTexture();

    public void dispose() {
        // Only sets the flag; a creation that is already posted checks it before calling
        // doCreateGlTexture.
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOriginalHeight() {
        // Example: with originalHeight left at -1 and height 256 this gives 256, and after
        // setOriginalHeight(200) it gives 200; setting -1 again falls back to height.
        return originalHeight != -1 ? originalHeight : height;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getComponents() {
        return components;
    }

    public void setComponents(int components) {
        this.components = components;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public boolean getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(boolean repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isReadyToCreateGlTexture() {
        return readyToCreateGlTexture;
    }

    /**
     * Each call with true while registered posts a request of its own to the manager.
     */
    public void setReadyToCreateGlTexture(boolean ready) {
        readyToCreateGlTexture = ready;
        if (ready && registered) {
            textureManager.requestGlTexture(this);
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        // Stores only the flag and requests nothing, so it must be set before the texture becomes
        // ready for setReadyToCreateGlTexture to make the request.
        this.registered = registered;
    }
}
