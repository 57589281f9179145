// Stand-in for the AdMob SDK (not served here): the container view of a native ad; it records its parts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View priceView;
    private View starRatingView;
    private View advertiserView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setPriceView(View view) {
        this.priceView = view;
    }

    public void setStarRatingView(View view) {
        this.starRatingView = view;
    }

    public void setAdvertiserView(View view) {
        this.advertiserView = view;
    }

    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }

    /**
     * This stub only stores the ad, while the real view also registers the recorded asset views
     * with it for click and impression tracking.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
