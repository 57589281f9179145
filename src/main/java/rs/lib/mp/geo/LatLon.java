/*
 * Holds a latitude and a longitude as final doubles, stored as given with no range check.
 */
package rs.lib.mp.geo;

public final class LatLon {
    private final double latitude;
    private final double longitude;

    public LatLon(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
