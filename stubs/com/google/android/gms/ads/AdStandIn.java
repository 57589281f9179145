// Stand-in for the AdMob SDK (not served here): test hook only, not part of the SDK; queues what loads will serve.
package com.google.android.gms.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayDeque;
import java.util.Deque;

public final class AdStandIn {
    /** The request of the last loadAd of any kind (AdLoader, AdView, InterstitialAd). */
    public static AdRequest lastRequest;

    private static final Deque<UnifiedNativeAd> natives = new ArrayDeque<>();
    private static int fills;

    private AdStandIn() {
    }

    /** Queues one native ad for the next AdLoader load. */
    public static void addNative(UnifiedNativeAd ad) {
        natives.add(ad);
    }

    /** Queues one fill for the next AdView or InterstitialAd load. */
    public static void addFill() {
        fills++;
    }

    /** Empties both queues and resets lastRequest. */
    public static void clear() {
        natives.clear();
        fills = 0;
        lastRequest = null;
    }

    static UnifiedNativeAd takeNative() {
        return natives.poll();
    }

    static boolean takeFill() {
        if (fills == 0) {
            return false;
        }
        fills--;
        return true;
    }
}
