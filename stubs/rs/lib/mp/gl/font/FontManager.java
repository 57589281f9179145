// Stand-in for the renderer's font manager (not rebuilt here): keeps the style provider it is given.
package rs.lib.mp.gl.font;

public final class FontManager {
    private FontStyleProvider styleProvider;

    public String getDefaultFontName() {
        return "sans-serif";
    }

    public void setStyleProvider(FontStyleProvider styleProvider) {
        this.styleProvider = styleProvider;
    }
}
