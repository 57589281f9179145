// Stand-in for the AdMob SDK (not served here): the settings of one ad request.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private final Map<Class<?>, Bundle> extras;
    private final Location location;

    private AdRequest(Map<Class<?>, Bundle> extras, Location location) {
        this.extras = extras;
        this.location = location;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public Location getLocation() {
        return location;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private Location location;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            this.extras.put(adapterClass, extras);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(extras), location);
        }
    }
}
