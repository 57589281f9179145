// Stand-in for the Play Billing client (not served here): a client backed by BillingStandIn's in-memory store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        BillingStandIn.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingStandIn.result(BillingResponseCode.OK));
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, BillingStandIn.ownedPurchases(skuType));
    }

    public BillingResult isFeatureSupported(String feature) {
        // Only subscriptions give OK here and every other feature gives FEATURE_NOT_SUPPORTED,
        // while the real client asks the device's Play Store.
        boolean supported = FeatureType.SUBSCRIPTIONS.equals(feature);
        return BillingStandIn.result(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /**
     * This stub shows no purchase screen. It stores the SKU in BillingStandIn.lastLaunchedSku,
     * posts USER_CANCELED to the purchases listener and returns OK, while the real client opens
     * the Play purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingStandIn.lastLaunchedSku = params.skuDetails == null ? null : params.skuDetails.getSku();
        BillingResult canceled = BillingStandIn.result(BillingResponseCode.USER_CANCELED);
        if (listener != null) {
            BillingStandIn.post(() -> listener.onPurchasesUpdated(canceled, null));
        }
        return BillingStandIn.result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // The params are ignored and OK is always posted, while the real client sends the
        // acknowledgement to Google Play and can fail.
        BillingResult ok = BillingStandIn.result(BillingResponseCode.OK);
        BillingStandIn.post(() -> ackListener.onAcknowledgePurchaseResponse(ok));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        int code = BillingStandIn.skuDetailsResponseCode;
        List<SkuDetails> found = null;
        if (code == BillingResponseCode.OK) {
            found = new ArrayList<>();
            for (SkuDetails details : BillingStandIn.catalog()) {
                if (params.skus.contains(details.getSku()) && details.getType().equals(params.type)) {
                    found.add(details);
                }
            }
        }
        BillingResult result = BillingStandIn.result(code);
        List<SkuDetails> answer = found;
        BillingStandIn.post(() -> detailsListener.onSkuDetailsResponse(result, answer));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            BillingStandIn.register(client);
            return client;
        }
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
