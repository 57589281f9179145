package yo.host.billing;

import com.android.billingclient.api.SkuDetails;

import common.base.billing.api.SkuInfo;

/**
 * Adapts the billing library's SkuDetails to SkuInfo; getNative exposes the wrapped object for
 * library calls.
 */
public final class NativeSkuDetails implements SkuInfo {
    private final SkuDetails nativeDetails;
    public NativeSkuDetails(SkuDetails skuDetails) {
        this.nativeDetails = skuDetails;
    }

    @Override
    public String getPriceCurrencyCode() {
        return this.nativeDetails.e();
    }

    @Override
    public long getPriceAmountMicros() {
        return this.nativeDetails.d();
    }

    @Override
    public String getSku() {
        String sku = this.nativeDetails.getSku();
        return sku;
    }

    @Override
    public String getDescription() {
        return this.nativeDetails.a();
    }

    public final SkuDetails getNative() {
        return this.nativeDetails;
    }

    @Override
    public String getPrice() {
        return this.nativeDetails.c();
    }
}
