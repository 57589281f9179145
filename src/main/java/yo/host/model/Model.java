/*
 * Holds one License and one LocationManager, both created with the Model; the getters always
 * return those same instances.
 */
package yo.host.model;

import yo.host.config.License;
import yo.lib.mp.model.location.LocationManager;

public final class Model {
    private final License license = new License();
    private final LocationManager locationManager = new LocationManager();

    public License getLicense() {
        return license;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }
}
