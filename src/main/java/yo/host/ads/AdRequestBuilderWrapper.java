/*
 * Builds an SDK ad request through the app's IAdRequestBuilder interface, optionally marking it
 * non-personalized or adding a location, and returns the result wrapped as IAdRequest.
 */
package yo.host.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import core.base.ads.IAdRequest;
import core.base.ads.IAdRequestBuilder;

public final class AdRequestBuilderWrapper implements IAdRequestBuilder {
	private final AdRequest.Builder builder = new AdRequest.Builder();

	@Override
	public void setNonPersonalized() {
		Bundle extras = new Bundle();
		// The "npa" extra set to "1" is attached to the AdMob adapter's network extras to ask for
		// non-personalized ads.
		extras.putString("npa", "1");
		this.builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
	}

	@Override
	public void setLocation(Location location) {
		this.builder.setLocation(location);
	}

	@Override
	public IAdRequest build() {
		AdRequest request = this.builder.build();
		return new AdRequestWrapper(request);
	}
}
