/*
 * Reads the disabled flag from the ads object of the Options JSON through JsonUtil; nothing is
 * ever written here.
 */
package yo.host.model.options;

import common.base.json.JsonUtil;
import yo.lib.model.repository.Options;

public final class AdOptions {
    private AdOptions() {
    }

    public static boolean isDisabled() {
        return JsonUtil.getBoolean(JsonUtil.getObject(Options.getRead().getJson(), "ads"), "disabled");
    }
}
