// Stand-in for the AdMob SDK (not served here): loads native ads queued through AdStandIn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private static final int ERROR_NO_FILL = 3;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    /**
     * This stub sends no network request and serves only ads queued by AdStandIn.addNative. With
     * none queued, the ad listener gets code 3. The context, unit id and options from the Builder
     * are never read.
     */
    public void loadAd(AdRequest request) {
        AdStandIn.lastRequest = request;
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            UnifiedNativeAd ad = AdStandIn.takeNative();
            loading = false;
            if (ad != null) {
                ad.setResponseInfo(new ResponseInfo());
                if (nativeListener != null) {
                    nativeListener.onUnifiedNativeAdLoaded(ad);
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private NativeAdOptions options;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
