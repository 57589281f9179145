/*
 * Adapts an AdMob InterstitialAd to the app's Interstitial interface, forwarding each call to it.
 */
package yo.host.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import core.base.ads.IAdListener;
import core.base.ads.IAdRequest;
import core.base.ads.Interstitial;

/**
 * Holds one InterstitialAd behind the Interstitial interface. A null listener detaches it.
 */
public final class InterstitialWrapper implements Interstitial {
	private final InterstitialAd ad;

	public InterstitialWrapper(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void setAdUnitId(String adUnitId) {
		this.ad.setAdUnitId(adUnitId);
	}

	@Override
	public void setAdListener(IAdListener listener) {
		// Each listener is wrapped in a new AdListenerAdapter that replaces the previous one.
		this.ad.setAdListener(listener != null ? new AdListenerAdapter(listener) : null);
	}

	@Override
	public void loadAd(IAdRequest request) {
		// The cast throws unless the request wraps an AdMob AdRequest.
		this.ad.loadAd((AdRequest) request.getRequest());
	}

	@Override
	public boolean isLoaded() {
		return this.ad.isLoaded();
	}

	@Override
	public boolean isLoading() {
		return this.ad.isLoading();
	}

	@Override
	public void show() {
		// Forwarded without checking isLoaded first.
		this.ad.show();
	}
}
