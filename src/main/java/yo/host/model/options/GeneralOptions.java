/*
 * Reads and writes the general object in the Options JSON, which holds a launch counter and an
 * adsAllowed flag. The readers pass create=false, and when the object is missing they return
 * defaults: a count of 0 and ads allowed. Only incrementLaunchCount creates the object, and it
 * then saves through Options.
 */
package yo.host.model.options;

import org.json.JSONObject;

import common.base.json.JsonUtil;
import yo.lib.model.repository.Options;

public final class GeneralOptions {
    private GeneralOptions() {
    }

    private static JSONObject getJson(boolean create) {
        return JsonUtil.findObject(Options.getRead().getJson(), "general", create);
    }

    public static long getLaunchCount() {
        JSONObject json = getJson(false);
        return json == null ? 0 : json.optLong("launchCount", 0);
    }

    /**
     * Counts one more start of the app.
     */
    public static void incrementLaunchCount() {
        // The count is read before the object is created, so the first launch on empty settings
        // stores 0 + 1 = 1.
        long count = getLaunchCount() + 1;
        try {
            getJson(true).put("launchCount", count);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // Writes the file and dispatches Options.onChange; without this call the new count would
        // live only in memory.
        Options.getWrite().invalidate();
    }

    public static boolean isAdsAllowed() {
        JSONObject json = getJson(false);
        return json == null || json.optBoolean("adsAllowed", true);
    }
}
