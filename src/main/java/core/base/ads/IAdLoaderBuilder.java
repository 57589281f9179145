/*
 * Chainable setup of listeners for a native ad loader, then builds it.
 */
package core.base.ads;

public interface IAdLoaderBuilder {
    IAdLoaderBuilder setAdListener(IAdListener listener);

    IAdLoaderBuilder setNativeAdListener(INativeAdLoadedListener listener);

    IAdLoader build();
}
