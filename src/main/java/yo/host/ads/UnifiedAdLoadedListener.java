/*
 * Receives each unified native ad that the SDK loads. It wraps the ad as UnifiedAdWrapper, logs
 * which mediation adapter served it, and passes the wrapper to the app's INativeAdLoadedListener.
 */
package yo.host.ads;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import core.base.ads.INativeAdLoadedListener;

import rs.lib.mp.Logger;

final class UnifiedAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
	final INativeAdLoadedListener onLoaderListener;

	@Override
	public final void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
		UnifiedAdWrapper nativeAd = new UnifiedAdWrapper(ad);
		ResponseInfo responseInfo = ad.getResponseInfo();
		// Response info can be absent, and in that case the log shows null for the mediation
		// class.
		Logger.log("Native.onAdLoaded(), mediationClass=" + (responseInfo != null ? responseInfo.getMediationAdapterClassName() : null));
		this.onLoaderListener.onNativeAdLoaded(nativeAd);
	}

	UnifiedAdLoadedListener(INativeAdLoadedListener listener) {
		this.onLoaderListener = listener;
	}

}
