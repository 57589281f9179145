/*
 * Adapts the SDK's native ad loader builder to the app's IAdLoaderBuilder. Callers attach a
 * general ad listener and a native-ad listener, each wrapped in an adapter, then call build to get
 * the SDK loader wrapped as IAdLoader. Setters return this so calls can be chained.
 */
package yo.host.ads;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;

import core.base.ads.IAdListener;
import core.base.ads.IAdLoader;
import core.base.ads.IAdLoaderBuilder;
import core.base.ads.INativeAdLoadedListener;

public final class AdLoaderBuilder implements IAdLoaderBuilder {
	private final AdLoader.Builder builder;

	@Override
	public IAdLoaderBuilder setAdListener(IAdListener onLoaderListener) {
		this.builder.withAdListener(new AdListenerAdapter(onLoaderListener));
		return this;
	}

	@Override
	public IAdLoaderBuilder setNativeAdListener(INativeAdLoadedListener onLoaderListener) {
		// Native ads are requested as unified native ads with custom mute-this-ad enabled, and the
		// AdChoices placement is passed as the raw value 1.
		this.builder.forUnifiedNativeAd(new UnifiedAdLoadedListener(onLoaderListener)).withNativeAdOptions((new NativeAdOptions.Builder()).setRequestCustomMuteThisAd(true).setAdChoicesPlacement(1).build());
		return this;
	}

	@Override
	public IAdLoader build() {
		// Each call builds a new SDK loader from the builder's current settings, so both listeners
		// must be set before this.
		AdLoader loader = this.builder.build();
		return new NativeAdLoaderWrapper(loader);
	}

	public AdLoaderBuilder(Context context, String unitId) {
		this.builder = new AdLoader.Builder(context, unitId);
	}

}
