package yo.lib.mp.model.location;

import java.util.Objects;

import org.json.JSONObject;

import common.base.json.JsonUtil;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import yo.lib.model.repository.Options;

/**
 * The selected location, kept in Options under locations. "#home" stands for the home location.
 * onChange is dispatched when the selected location changes.
 */
public final class LocationManager {
    private static final String HOME = "#home";

    public final Signal<Event> onChange = new Signal<>();
    private String resolvedId;

    public LocationManager() {
        resolvedId = resolveId(getSelectedId());
        Options.getRead().onChange.add(e -> {
            String id = resolveId(getSelectedId());
            if (!Objects.equals(id, resolvedId)) {
                resolvedId = id;
                onChange.dispatch(new Event("change"));
            }
        });
    }

    private static JSONObject getJson() {
        return JsonUtil.getObject(Options.getRead().getJson(), "locations");
    }

    public String getSelectedId() {
        return JsonUtil.getString(getJson(), "selectedId");
    }

    /**
     * The id of a real location: "#home" gives the home location's id.
     */
    public String resolveId(String id) {
        if (HOME.equals(id)) {
            return JsonUtil.getString(getJson(), "homeId");
        }
        return id;
    }
}
