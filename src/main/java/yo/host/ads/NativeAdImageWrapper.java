/*
 * Exposes a native ad image's drawable through INativeAd.Image and tolerates a missing image.
 */
package yo.host.ads;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeAd;

import core.base.ads.INativeAd;

public final class NativeAdImageWrapper implements INativeAd.Image {
	private final NativeAd.Image image;

	@Override
	public Drawable getDrawable() {
		// If no image is wrapped, the result is a null drawable instead of an exception.
		return this.image != null ? this.image.getDrawable() : null;
	}

	public NativeAdImageWrapper(NativeAd.Image image) {
		this.image = image;
	}
}
