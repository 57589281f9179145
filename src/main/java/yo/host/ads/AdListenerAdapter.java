/*
 * Forwards each ad lifecycle callback from the Google Mobile Ads SDK listener to the app's own
 * IAdListener, one to one, so core code never handles the SDK listener type.
 */
package yo.host.ads;

import com.google.android.gms.ads.AdListener;

import core.base.ads.IAdListener;

public final class AdListenerAdapter extends AdListener {
	final IAdListener onLoaderListener;

	@Override
	public void onAdClicked() {
		this.onLoaderListener.onAdClicked();
	}

	@Override
	public void onAdClosed() {
		this.onLoaderListener.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// The SDK callback supplies only an error code, so an empty message is passed as the
		// second argument.
		this.onLoaderListener.onAdFailedToLoad(errorCode, "");
	}

	@Override
	public void onAdImpression() {
		this.onLoaderListener.onAdImpression();
	}

	@Override
	public void onAdLeftApplication() {
		this.onLoaderListener.onAdLeftApplication();
	}

	@Override
	public void onAdLoaded() {
		this.onLoaderListener.onAdLoaded();
	}

	@Override
	public void onAdOpened() {
		this.onLoaderListener.onAdOpened();
	}

	AdListenerAdapter(IAdListener listener) {
		this.onLoaderListener = listener;
	}
}
