package yo.host.ads;

import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import core.base.ads.INativeAd;
import core.base.ads.NativeAdViewHolder;

/**
 * A UnifiedNativeAdView behind NativeAdViewHolder. The asset views registered on the holder are
 * handed to the ad view together with the ad.
 */
public final class NativeAdViewWrapper extends NativeAdViewHolder {
	public NativeAdViewWrapper(View view) {
		super(view);
	}

	@Override
	public void setNativeAd(INativeAd nativeAd) {
		UnifiedNativeAdView adView = (UnifiedNativeAdView) getView();
		if (getMediaView() != null) {
			adView.setMediaView((MediaView) getMediaView());
		}
		adView.setHeadlineView(getHeadlineView());
		adView.setBodyView(getBodyView());
		adView.setCallToActionView(getCallToActionView());
		adView.setIconView(getIconView());
		adView.setPriceView(getPriceView());
		adView.setStarRatingView(getStarRatingView());
		adView.setAdvertiserView(getAdvertiserView());
		adView.setNativeAd((UnifiedNativeAd) nativeAd.getAd());
	}
}
