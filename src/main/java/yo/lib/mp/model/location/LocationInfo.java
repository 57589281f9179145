package yo.lib.mp.model.location;

import rs.lib.mp.geo.LatLon;

public final class LocationInfo {
    private final String id;
    private final String name;
    private final LatLon latLon;

    public LocationInfo(String id, String name, LatLon latLon) {
        this.id = id;
        this.name = name;
        this.latLon = latLon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLon getLatLon() {
        return latLon;
    }
}
