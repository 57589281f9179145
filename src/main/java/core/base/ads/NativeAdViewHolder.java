/*
 * Keeps the root view of a native ad and one view per asset, such as headline, body, icon or
 * rating. A subclass binds an INativeAd to these views in setNativeAd; the holder itself never
 * reads the ad.
 */
package core.base.ads;

import android.view.View;

/**
 * The view of a native ad and its asset views, which are registered before the ad is set.
 */
public abstract class NativeAdViewHolder {
    /**
     * Fixed at construction; findView searches only within this root, so views found that way
     * belong to this ad's layout.
     */
    private final View view;
    /**
     * Each asset view stays null until its setter runs, so a getter returns null for an asset
     * whose view was never set.
     */
    private View mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View priceView;
    private View starRatingView;
    private View advertiserView;

    protected NativeAdViewHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    /**
     * How the ad's assets reach the registered views is left to each ad network's subclass.
     */
    public abstract void setNativeAd(INativeAd nativeAd);

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setPriceView(View priceView) {
        this.priceView = priceView;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View starRatingView) {
        this.starRatingView = starRatingView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View advertiserView) {
        this.advertiserView = advertiserView;
    }
}
