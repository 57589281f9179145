/*
 * Adapts an AdMob AdView to the app's BannerAd interface. Each call goes straight to the view,
 * with the app's size, request and listener types unwrapped or adapted on the way.
 */
package yo.host.ads;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;

import core.base.ads.AdSizeInfo;
import core.base.ads.BannerAd;
import core.base.ads.IAdListener;
import core.base.ads.IAdRequest;

/**
 * Holds one AdView behind the BannerAd interface. A null listener detaches it.
 */
public final class BannerAdWrapper implements BannerAd {
	private final AdView adView;

	public BannerAdWrapper(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void setAdUnitId(String adUnitId) {
		this.adView.setAdUnitId(adUnitId);
	}

	@Override
	public void setBannerSize(AdSizeInfo size) {
		// The cast throws ClassCastException unless nativeSize holds an AdMob AdSize.
		this.adView.setAdSize((AdSize) size.nativeSize);
	}

	/**
	 * The id only tags the view.
	 */
	@Override
	public void setBannerId(int id) {
		this.adView.setId(id);
	}

	@Override
	public void setAdListener(IAdListener listener) {
		// Each call wraps the listener in a new AdListenerAdapter that replaces the one set
		// before.
		this.adView.setAdListener(listener != null ? new AdListenerAdapter(listener) : null);
	}

	@Override
	public void loadAd(IAdRequest request) {
		// The cast throws unless the request wraps an AdMob AdRequest.
		this.adView.loadAd((AdRequest) request.getRequest());
	}

	@Override
	public void pause() {
		this.adView.pause();
	}

	@Override
	public void resume() {
		this.adView.resume();
	}

	@Override
	public void destroy() {
		this.adView.destroy();
	}

	@Override
	public void setVisibility(int visibility) {
		this.adView.setVisibility(visibility);
	}

	@Override
	public View getView() {
		return this.adView;
	}

	@Override
	public String getMediationAdapterClassName() {
		// The response info may be null, for example before any ad has loaded, and the adapter
		// name is then null too.
		ResponseInfo responseInfo = this.adView.getResponseInfo();
		return responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
	}
}
