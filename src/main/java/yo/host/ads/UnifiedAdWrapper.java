/*
 * Presents a loaded unified native ad through INativeAd. Each text and rating getter reads
 * straight from the wrapped SDK ad, and destroy releases that ad.
 */
package yo.host.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import core.base.ads.INativeAd;

public final class UnifiedAdWrapper implements INativeAd {
	private final UnifiedNativeAd ad;

	@Override
	public UnifiedNativeAd getAd() {
		return this.ad;
	}

	@Override
	public void destroy() {
		this.getAd().destroy();
	}

	@Override
	public String getAdvertiser() {
		return this.getAd().getAdvertiser();
	}

	@Override
	public String getBody() {
		return this.getAd().getBody();
	}

	@Override
	public String getCallToAction() {
		return this.getAd().getCallToAction();
	}

	@Override
	public String getHeadline() {
		return this.getAd().getHeadline();
	}

	@Override
	public INativeAd.Image getIcon() {
		// A new image wrapper is created on every call, so two calls never return the same object.
		return new NativeAdImageWrapper(this.getAd().getIcon());
	}

	@Override
	public String getPrice() {
		return this.getAd().getPrice();
	}

	@Override
	public Double getStarRating() {
		// The rating is boxed and can be null when the ad has none, so unboxing it without a check
		// would throw.
		return this.getAd().getStarRating();
	}

	public UnifiedAdWrapper(UnifiedNativeAd nativeAd) {
		this.ad = nativeAd;
	}
}
