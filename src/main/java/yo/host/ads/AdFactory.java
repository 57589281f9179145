/*
 * Supplies the app's ad provider, which is always an AdMob-backed IAdProvider.
 */
package yo.host.ads;

import core.base.ads.IAdProvider;

public final class AdFactory {
	public IAdProvider createAdProvider() {
		return new AdMobProvider();
	}
}
