// Stand-in for the AdMob SDK (not served here): a full-screen ad that serves fills queued through AdStandIn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static final int ERROR_NO_FILL = 3;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * No unit id is needed here, while the real SDK throws when none is set. A queued AdStandIn
     * fill makes the ad loaded, and with none the listener gets code 3.
     */
    public void loadAd(AdRequest request) {
        AdStandIn.lastRequest = request;
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean filled = AdStandIn.takeFill();
            loading = false;
            loaded = filled;
            if (adListener == null) {
                return;
            }
            if (filled) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows a loaded ad once; the stand-in's user closes it at once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            adListener.onAdOpened();
            adListener.onAdImpression();
            adListener.onAdClosed();
        });
    }
}
