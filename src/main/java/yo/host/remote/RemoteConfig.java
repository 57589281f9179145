/*
 * Reads typed values from the remoteConfig object in Options, reading the live JSON on every call.
 * Every Options change is re-dispatched as this object's onChange, so listeners hear any settings
 * save, not only remote updates.
 */
package yo.host.remote;

import org.json.JSONObject;

import common.base.json.JsonUtil;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import yo.lib.model.repository.Options;

/**
 * Remote settings of the app. Their values live in Options under "remoteConfig"; an absent value
 * reads as null, false or 0.
 */
public final class RemoteConfig {
    public final Signal<Event> onChange = new Signal<>();

    public RemoteConfig() {
        // Passes the Options event object itself on to this signal's listeners.
        Options.getRead().onChange.add(onChange::dispatch);
    }

    private static JSONObject getJson() {
        return JsonUtil.getObject(Options.getRead().getJson(), "remoteConfig");
    }

    public String getString(String key) {
        return JsonUtil.getString(getJson(), key);
    }

    public boolean getBoolean(String key) {
        return JsonUtil.getBoolean(getJson(), key);
    }

    /**
     * optLong returns the 0 fallback both for a missing key and for a value it cannot turn into a
     * number.
     */
    public long getLong(String key) {
        JSONObject json = getJson();
        return json == null ? 0 : json.optLong(key, 0);
    }

    public long getSaleTime() {
        return getLong("sale_time");
    }

    public long getSalePercent() {
        return getLong("sale_percent");
    }

    /**
     * A missing object or key gives 0, and the double is narrowed to a float.
     */
    public float getMedMaskPercent() {
        JSONObject json = getJson();
        return json == null ? 0 : (float) json.optDouble("med_mask_percent", 0);
    }
}
