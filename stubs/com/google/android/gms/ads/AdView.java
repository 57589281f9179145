// Stand-in for the AdMob SDK (not served here): a banner view that serves fills queued through AdStandIn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final int ERROR_NO_FILL = 3;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean loading;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * This stub needs no unit id or size set first, while the real AdView throws without them. It
     * serves only AdStandIn fills, and after destroy the posted load takes no fill and calls no
     * listener.
     */
    public void loadAd(AdRequest request) {
        AdStandIn.lastRequest = request;
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (destroyed) {
                return;
            }
            boolean filled = AdStandIn.takeFill();
            if (filled) {
                responseInfo = new ResponseInfo();
            }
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

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
