/*
 * Builds the two stage font styles once, at construction, from the font manager's default font
 * name. Every later call returns those same FontStyle objects.
 */
package yo.host.stage;

import core.base.platform.display.DisplayUtil;
import rs.lib.mp.gl.font.FontManager;
import rs.lib.mp.gl.font.FontStyle;
import rs.lib.mp.gl.font.FontStyleProvider;

/**
 * The stage's text styles: medium 16 dp and small 12 dp in the font manager's default font.
 */
public final class StageFontStyleProvider implements FontStyleProvider {
    private final FontStyle mediumFontStyle;
    private final FontStyle smallFontStyle;

    public StageFontStyleProvider(FontManager fontManager) {
        String fontName = fontManager.getDefaultFontName();
        // The dp sizes are converted to pixels here, so each FontStyle holds a pixel size fixed
        // when the provider is made.
        mediumFontStyle = new FontStyle(fontName, DisplayUtil.dpToPx(16));
        smallFontStyle = new FontStyle(fontName, DisplayUtil.dpToPx(12));
    }

    @Override
    public FontStyle getMediumFontStyle() {
        return mediumFontStyle;
    }

    @Override
    public FontStyle getSmallFontStyle() {
        return smallFontStyle;
    }
}
