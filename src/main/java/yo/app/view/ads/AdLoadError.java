package yo.app.view.ads;

import rs.lib.mp.RsError;
import rs.lib.mp.locale.Translator;

/**
 * A failed ad load, with the ad network's error code.
 */
public final class AdLoadError extends RsError {
    private final int code;

    public AdLoadError(int code) {
        super("adLoad", Translator.translate("Error"));
        this.code = code;
        setInternalMessage("errorCode=" + code);
    }

    public int getCode() {
        return code;
    }
}
