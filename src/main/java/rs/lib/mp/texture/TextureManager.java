package rs.lib.mp.texture;

import rs.lib.mp.gl.Renderer;

/**
 * The textures of one renderer: a registered texture that is ready gets its GL texture created on
 * the renderer's GL thread.
 */
public final class TextureManager {
    private final Renderer renderer;

    public TextureManager(Renderer renderer) {
        this.renderer = renderer;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void register(Texture texture) {
        if (texture.isReadyToCreateGlTexture()) {
            requestGlTexture(texture);
        }
    }

    void requestGlTexture(Texture texture) {
        renderer.getThreadController().post(() -> {
            if (!texture.isDisposed()) {
                texture.doCreateGlTexture();
            }
        });
    }
}
