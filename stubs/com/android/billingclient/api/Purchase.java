// Stand-in for the Play Billing client (not served here): a purchase read from its JSON.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        // With both keys present this stub prefers purchaseToken, while the Play Billing client
        // prefers token.
        return json.optString("purchaseToken", json.optString("token"));
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", 0) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    /**
     * A missing acknowledged key gives false here, while the Play Billing client defaults it to
     * true.
     */
    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing", false);
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
