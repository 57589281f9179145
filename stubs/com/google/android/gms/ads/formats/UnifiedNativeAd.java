// Stand-in for the AdMob SDK (not served here): a native ad built from the values a test gives.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.ResponseInfo;

public class UnifiedNativeAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;
    private final String price;
    private final Double starRating;
    private final String advertiser;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    /**
     * The real SDK class is abstract and comes only from loads, while tests build this one
     * directly. The icon is wrapped in an Image only when it is non-null.
     */
    public UnifiedNativeAd(String headline, String body, String callToAction, Drawable icon,
            String price, Double starRating, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon == null ? null : new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return icon;
            }
        };
        this.price = price;
        this.starRating = starRating;
        this.advertiser = advertiser;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /** Null until an AdLoader served this ad. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Stand-in only (not in the SDK): set by AdLoader when it serves this ad. */
    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
