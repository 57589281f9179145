// Stand-in for Google Maps (not served here): a map marker with visibility and an info window flag.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            infoWindowShown = false;
        }
    }

    /** Shows the info window; a hidden marker shows none. */
    public void showInfoWindow() {
        if (visible) {
            infoWindowShown = true;
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
