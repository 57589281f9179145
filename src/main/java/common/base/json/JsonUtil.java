package common.base.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe helpers over org.json: a null object reads as empty and ignores writes.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * The child object under key; when absent it is created if create is true, else null.
     */
    public static JSONObject findObject(JSONObject json, String key, boolean create) {
        if (json == null) {
            return null;
        }
        JSONObject child = json.optJSONObject(key);
        if (child == null && create) {
            child = new JSONObject();
            putObject(json, key, child);
        }
        return child;
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        put(json, key, value);
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }

    public static void putObject(JSONObject json, String key, JSONObject value) {
        put(json, key, value);
    }

    public static void remove(JSONObject json, String key) {
        if (json != null) {
            json.remove(key);
        }
    }

    /**
     * The object in the text, or null when the text is not a JSON object.
     */
    public static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String stringify(JSONObject json) {
        return json == null ? null : json.toString();
    }

    private static void put(JSONObject json, String key, Object value) {
        if (json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
