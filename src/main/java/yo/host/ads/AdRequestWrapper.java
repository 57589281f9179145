/*
 * Holds a built SDK ad request so code behind the IAdRequest interface can pass it along and get
 * it back unchanged.
 */
package yo.host.ads;

import com.google.android.gms.ads.AdRequest;

import core.base.ads.IAdRequest;

public final class AdRequestWrapper implements IAdRequest {
	private final AdRequest request;

	@Override
	public AdRequest getRequest() {
		return this.request;
	}

	public AdRequestWrapper(AdRequest request) {
		this.request = request;
	}

}
