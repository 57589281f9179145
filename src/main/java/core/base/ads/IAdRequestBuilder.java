/*
 * Sets options of an ad request, then builds the request.
 */
package core.base.ads;

import android.location.Location;

public interface IAdRequestBuilder {
    void setNonPersonalized();

    void setLocation(Location location);

    IAdRequest build();
}
