package core.base.ads;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * An ad network: makes the loaders, requests, ads and sizes of the one ad API.
 */
public interface IAdProvider {
    IAdLoaderBuilder createAdLoaderBuilder(Context context, String adUnitId);

    IAdRequestBuilder createRequestBuilder();

    Interstitial createInterstitial(Context context);

    BannerAd createBanner(Context context);

    NativeAdViewHolder createNativeAdView(LayoutInflater inflater);

    AdSizeInfo getDefaultBannerSize();

    AdSizeInfo getSimpleBannerSize();

    AdSizeInfo getAdaptiveBannerSize(Context context, int widthPx);
}
