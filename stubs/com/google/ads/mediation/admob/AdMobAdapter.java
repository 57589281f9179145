// Stand-in for the AdMob SDK (not served here): the AdMob adapter class, used as a key for network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
