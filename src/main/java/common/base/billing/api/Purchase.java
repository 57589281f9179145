package common.base.billing.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store signed it: its JSON and the signature of that JSON.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * A subscription that will not renew has been cancelled.
     */
    public boolean isCancelled() {
        return !isAutoRenewing();
    }

    /**
     * Purchased, not pending (state 4) or refunded.
     */
    public boolean isActive() {
        return json.optInt("purchaseState", 0) == 0;
    }
}
