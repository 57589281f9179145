/*
 * An interstitial ad: set its unit id and listener, load it, and show it once loaded.
 */
package core.base.ads;

public interface Interstitial {
    void setAdUnitId(String adUnitId);

    void setAdListener(IAdListener listener);

    void loadAd(IAdRequest request);

    boolean isLoaded();

    boolean isLoading();

    void show();
}
