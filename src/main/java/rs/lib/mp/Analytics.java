package rs.lib.mp;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service, which is not part of this build: each event is logged with
 * its parameters.
 */
public final class Analytics {
    public static final Analytics instance = new Analytics();

    private Analytics() {
    }

    public void logEvent(String name, Map<String, String> params) {
        Log.i("Analytics", name + " " + params);
    }

    public void logEvent(String name, Bundle params) {
        logEvent(name, params == null ? (Map<String, String>) null : toMap(params));
    }

    private static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new java.util.TreeMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, String.valueOf(bundle.get(key)));
        }
        return map;
    }
}
