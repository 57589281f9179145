package core.base.ads;

/**
 * Callbacks of an ad; each does nothing unless overridden.
 */
public abstract class IAdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode, String internalMessage) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
