/*
 * Builds AdMob-backed ad objects behind the app's ad interfaces: loaders, request builders,
 * interstitials, banners and native ad views, each wrapped in its own adapter class. It also
 * supplies banner sizes.
 */
package yo.host.ads;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import core.base.ads.AdSizeInfo;
import core.base.ads.BannerAd;
import core.base.ads.IAdLoaderBuilder;
import core.base.ads.IAdProvider;
import core.base.ads.IAdRequestBuilder;
import core.base.ads.Interstitial;
import core.base.ads.NativeAdViewHolder;

import yo.app.R;

/**
 * The ad API on AdMob. The default banner is AdMob's smart banner, the simple one its standard
 * banner; both are kept, so callers may compare them by identity.
 */
public final class AdMobProvider implements IAdProvider {
	private final AdSizeInfo defaultBannerSize = new BannerAdSize(AdSize.SMART_BANNER);
	private final AdSizeInfo simpleBannerSize = new BannerAdSize(AdSize.BANNER);

	@Override
	public IAdLoaderBuilder createAdLoaderBuilder(Context context, String adUnitId) {
		return new AdLoaderBuilder(context, adUnitId);
	}

	@Override
	public IAdRequestBuilder createRequestBuilder() {
		return new AdRequestBuilderWrapper();
	}

	@Override
	public Interstitial createInterstitial(Context context) {
		// Each call makes a new InterstitialAd for the given context.
		return new InterstitialWrapper(new InterstitialAd(context));
	}

	@Override
	public BannerAd createBanner(Context context) {
		return new BannerAdWrapper(new AdView(context));
	}

	@Override
	public NativeAdViewHolder createNativeAdView(LayoutInflater inflater) {
		// Inflated without a parent, so the view is returned unattached and the caller has to add
		// it to a container.
		return new NativeAdViewWrapper(inflater.inflate(R.layout.native_ad_view, null));
	}

	@Override
	public AdSizeInfo getDefaultBannerSize() {
		return defaultBannerSize;
	}

	@Override
	public AdSizeInfo getSimpleBannerSize() {
		return simpleBannerSize;
	}

	/**
	 * The anchored adaptive banner for a width in pixels.
	 */
	@Override
	public AdSizeInfo getAdaptiveBannerSize(Context context, int widthPx) {
		// Converts pixels to dp by dividing by the display density and rounding: for example, 1080
		// px at density 2.75 gives 392.7, which rounds to 393 dp.
		int widthDp = Math.round(widthPx / context.getResources().getDisplayMetrics().density);
		// A new size object is made on each call, unlike the two sizes kept in fields, so these
		// sizes are never identical to each other.
		return new BannerAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp));
	}
}
