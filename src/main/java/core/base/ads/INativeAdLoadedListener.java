/*
 * Receives a native ad once a loader has loaded it.
 */
package core.base.ads;

public interface INativeAdLoadedListener {
    void onNativeAdLoaded(INativeAd nativeAd);
}
