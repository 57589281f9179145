/*
 * Reads two flags from the settings object in Options. Photo landscape animation defaults to on
 * when the object or key is missing, while fun goes through JsonUtil.getBoolean.
 */
package yo.host.settings.general;

import org.json.JSONObject;

import common.base.json.JsonUtil;
import yo.lib.model.repository.Options;

public final class GeneralSettings {
    private GeneralSettings() {
    }

    private static JSONObject getJson() {
        return JsonUtil.getObject(Options.getRead().getJson(), "settings");
    }

    public static boolean isFun() {
        return JsonUtil.getBoolean(getJson(), "fun");
    }

    public static boolean isPhotoLandscapeAnimationEnabled() {
        JSONObject json = getJson();
        return json == null || json.optBoolean("photoLandscapeAnimation", true);
    }
}
