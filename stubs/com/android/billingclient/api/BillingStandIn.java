// Stand-in only (not part of the Play Billing client): test hook holding the in-memory store behind BillingClient.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class BillingStandIn {
    public static int skuDetailsResponseCode = BillingClient.BillingResponseCode.OK;
    public static String lastLaunchedSku;

    private static final List<SkuDetails> CATALOG = new ArrayList<>();
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();
    private static final List<BillingClient> CLIENTS = new ArrayList<>();

    private BillingStandIn() {
    }

    /** Puts one SKU details JSON in the catalog, replacing an entry with the same productId. */
    public static synchronized void addSkuDetails(String json) {
        SkuDetails details;
        try {
            details = new SkuDetails(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad SKU details JSON: " + json, e);
        }
        CATALOG.removeIf(d -> d.getSku().equals(details.getSku()));
        CATALOG.add(details);
    }

    /** Adds an owned purchase of the given type (BillingClient.SkuType). */
    public static synchronized void addPurchase(String skuType, Purchase purchase) {
        OWNED.computeIfAbsent(skuType, t -> new ArrayList<>()).add(purchase);
    }

    /** Posts onPurchasesUpdated with this code and list to the listener of every client built so far. */
    public static synchronized void deliverPurchases(int responseCode, List<Purchase> list) {
        BillingResult result = result(responseCode);
        List<Purchase> copy = list == null ? null : new ArrayList<>(list);
        for (BillingClient client : CLIENTS) {
            if (client.listener != null) {
                post(() -> client.listener.onPurchasesUpdated(result, copy));
            }
        }
    }

    /** Empties the catalog and owned purchases, forgets clients and restores the defaults. */
    public static synchronized void reset() {
        CATALOG.clear();
        OWNED.clear();
        CLIENTS.clear();
        skuDetailsResponseCode = BillingClient.BillingResponseCode.OK;
        lastLaunchedSku = null;
    }

    static synchronized void register(BillingClient client) {
        CLIENTS.add(client);
    }

    static synchronized List<SkuDetails> catalog() {
        return new ArrayList<>(CATALOG);
    }

    static synchronized List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> owned = OWNED.get(skuType);
        return owned == null ? new ArrayList<>() : new ArrayList<>(owned);
    }

    static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
