// Stand-in for the renderer's font style (not rebuilt here): a font name and a size in pixels.
package rs.lib.mp.gl.font;

public final class FontStyle {
    public final String fontName;
    public final float size;

    public FontStyle(String fontName, float size) {
        this.fontName = fontName;
        this.size = size;
    }
}
