/*
 * An immutable pair of a location name and its coordinates, set once at construction.
 * LocationInfoCollection passes a null LatLon when the coordinates are missing.
 */
package yo.lib.mp.model.location;

import rs.lib.mp.geo.LatLon;

public final class LocationInfo {
    private final String name;
    private final LatLon latLon;

    public LocationInfo(String name, LatLon latLon) {
        this.name = name;
        this.latLon = latLon;
    }

    public String getName() {
        return name;
    }

    public LatLon getLatLon() {
        return latLon;
    }
}
