/*
 * Adapts the billing library's SkuDetails to the shared SkuInfo interface by forwarding each query
 * unchanged. Prices keep the library's formats: getPrice and getIntroductoryPrice return display
 * strings, and getPriceAmountMicros returns millionths of the currency unit. getNative gives back
 * the wrapped details for calls into the billing library itself.
 */
package yo.host.billing;

import com.android.billingclient.api.SkuDetails;

import common.base.billing.api.SkuInfo;

public final class NativeSkuDetails implements SkuInfo {
    private final SkuDetails nativeDetails;
    public NativeSkuDetails(SkuDetails skuDetails) {
        this.nativeDetails = skuDetails;
    }

    @Override
    public String getPriceCurrencyCode() {
        return this.nativeDetails.getPriceCurrencyCode();
    }

    @Override
    public long getPriceAmountMicros() {
        return this.nativeDetails.getPriceAmountMicros();
    }

    @Override
    public String getSku() {
        return this.nativeDetails.getSku();
    }

    @Override
    public String getDescription() {
        return this.nativeDetails.getDescription();
    }

    public final SkuDetails getNative() {
        return this.nativeDetails;
    }

    @Override
    public String getPrice() {
        return this.nativeDetails.getPrice();
    }

    @Override
    public String getIntroductoryPrice() {
        return this.nativeDetails.getIntroductoryPrice();
    }
}
