/*
 * Adapts an AdMob AdLoader to the app's IAdLoader interface, forwarding loads and the loading
 * state.
 */
package yo.host.ads;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import core.base.ads.IAdLoader;
import core.base.ads.IAdRequest;

/**
 * Holds one AdLoader behind the IAdLoader interface.
 */
public final class NativeAdLoaderWrapper implements IAdLoader {
	private final AdLoader loader;

	public NativeAdLoaderWrapper(AdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void loadAd(IAdRequest request) {
		// The cast throws unless the request wraps an AdMob AdRequest.
		this.loader.loadAd((AdRequest) request.getRequest());
	}

	@Override
	public boolean isLoading() {
		return this.loader.isLoading();
	}
}
