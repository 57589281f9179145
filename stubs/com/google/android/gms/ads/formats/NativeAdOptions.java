// Stand-in for the AdMob SDK (not served here): options for native ad loads.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private final boolean requestCustomMuteThisAd;
    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        this.requestCustomMuteThisAd = builder.requestCustomMuteThisAd;
        this.adChoicesPlacement = builder.adChoicesPlacement;
    }

    public static final class Builder {
        private boolean requestCustomMuteThisAd;
        /**
         * This defaults to 0 here, while the AdMob SDK defaults AdChoices placement to the
         * top-right corner.
         */
        private int adChoicesPlacement;

        public Builder setRequestCustomMuteThisAd(boolean request) {
            this.requestCustomMuteThisAd = request;
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            this.adChoicesPlacement = placement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
