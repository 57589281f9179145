// Stand-in for the renderer's font style provider type (not rebuilt here).
package rs.lib.mp.gl.font;

public interface FontStyleProvider {
    FontStyle getMediumFontStyle();

    FontStyle getSmallFontStyle();
}
