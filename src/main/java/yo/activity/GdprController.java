package yo.activity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import common.base.json.JsonUtil;
import yo.lib.model.repository.Options;

/**
 * The user's consent to personalized ads, kept in Options under gdpr/accepted.
 */
public final class GdprController {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "GB", "CH");

    public boolean isAccepted() {
        return JsonUtil.getBoolean(JsonUtil.getObject(Options.getRead().getJson(), "gdpr"), "accepted");
    }

    /**
     * Whether the user's country, as the device's locale gives it, is one where the consent is
     * asked.
     */
    public boolean isEea() {
        return EEA.contains(Locale.getDefault().getCountry());
    }
}
