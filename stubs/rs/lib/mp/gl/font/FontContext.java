// Stand-in for the renderer's font context (not rebuilt here).
package rs.lib.mp.gl.font;

public final class FontContext {
    private final FontManager fontManager = new FontManager();

    public FontManager getFontManager() {
        return fontManager;
    }
}
