/*
 * Describes a banner ad size for core code, storing its width and height converted from dp to
 * pixels.
 */
package yo.host.ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

import core.base.ads.AdSizeInfo;
import core.base.platform.display.DisplayUtil;

public final class BannerAdSize extends AdSizeInfo {
	private final AdSize adSize;

	public BannerAdSize(AdSize adSize) {
		super(adSize);
		this.adSize = adSize;
		// The inherited fields get display-converted pixel values, while getHeight asks the SDK
		// for the pixel height for a given context.
		this.width = DisplayUtil.dpToPx(adSize.getWidth());
		this.height = DisplayUtil.dpToPx(adSize.getHeight());
	}

	@Override
	public int getHeight(Context context) {
		return this.adSize.getHeightInPixels(context);
	}
}
