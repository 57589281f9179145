package yo.lib.mp.model.location;

import org.json.JSONObject;

import common.base.json.JsonUtil;
import rs.lib.mp.geo.LatLon;
import yo.lib.model.repository.Options;

/**
 * The known locations, kept in Options under locations/items by id.
 */
public final class LocationInfoCollection {
    private LocationInfoCollection() {
    }

    /**
     * The location with this id, or null when there is none; a location kept without coordinates
     * has a null LatLon.
     */
    public static LocationInfo get(String id) {
        JSONObject items = JsonUtil.getObject(JsonUtil.getObject(Options.getRead().getJson(), "locations"), "items");
        JSONObject item = id == null ? null : JsonUtil.getObject(items, id);
        if (item == null) {
            return null;
        }
        LatLon latLon = item.has("lat") && item.has("lon") ? new LatLon(item.optDouble("lat"), item.optDouble("lon")) : null;
        return new LocationInfo(item.optString("name", id), latLon);
    }
}
