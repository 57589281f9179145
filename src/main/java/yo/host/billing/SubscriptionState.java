/*
 * Holds whether the user has a subscription purchase and persists it in the app options JSON under
 * "billing". The "changePending" flag sits there, and a "subscription" object holds the purchase
 * JSON and its signature. load restores the purchase; updateSubscription replaces it and saves,
 * and when the SKU changes it recomputes subscribed, raises changePending and dispatches
 * listeners. A change in subscribed invalidates the host's license. Callers acknowledge a change
 * through consumePendingChange. Both SKU getters read remote config on every call.
 */
package yo.host.billing;

import common.base.billing.api.Purchase;
import common.base.json.JsonUtil;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.mp.ErrorReporter;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;

import yo.host.Host;
import yo.host.remote.RemoteConfig;
import yo.lib.model.repository.Options;

public final class SubscriptionState {
    /**
     * Dispatched with a null event whenever the subscribed SKU changes, including a change to or
     * from no subscription.
     */
    public Signal<Event> listeners = new Signal<>();
    /**
     * Written by SubscriptionController once a purchase list has been applied; nothing in this
     * class reads it.
     */
    public boolean loaded;
    private boolean changePending;
    private boolean dirty;
    private boolean subscribed;
    private Purchase subscription;
    private void markDirty() {
        this.dirty = true;
    }

    /**
     * subscribed simply mirrors whether a purchase is held; the license is invalidated only when
     * that boolean flips, not when a purchase is swapped for another.
     */
    private void updateSubscribedState() {
        boolean isSubscribed = true;
        if (this.subscription == null) {
            isSubscribed = false;
        }
        if (this.subscribed != isSubscribed) {
            this.subscribed = isSubscribed;
            Host host = Host.geti();
            host.getModel().getLicense().invalidate();
        }
    }

    private void save() {
        Options write = Options.getWrite();
        JSONObject billing = JsonUtil.findObject(write.getJson(), "billing", true);
        JSONObject subscriptionJson = JsonUtil.findObject(billing, "subscription", true);
        JsonUtil.putBoolean(billing, "changePending", this.changePending);
        // The old purchase and signature are cleared first, so a null subscription leaves neither
        // behind.
        JsonUtil.remove(subscriptionJson, "purchase");
        JsonUtil.putString(subscriptionJson, "signature", null);
        Purchase subscription = this.subscription;
        if (subscription != null) {
            JSONObject jsonObject = JsonUtil.parse(subscription.getOriginalJson());
            if (jsonObject != null) {
                JsonUtil.putObject(subscriptionJson, "purchase", jsonObject);
                JsonUtil.putString(subscriptionJson, "signature", subscription.getSignature());
            } else {
                // When the purchase JSON cannot be parsed, the raw text is attached to the report
                // and the subscription is saved as absent.
                ErrorReporter.Companion.putExtra("purchase-json", subscription.getOriginalJson());
                ErrorReporter.Companion.report(new IllegalStateException("Failed to parse purchase json"));
            }
        }
        // Marks the write options changed so the edited JSON gets persisted.
        Options.getWrite().invalidate();
    }

    public final void saveIfDirty() {
        if (this.dirty) {
            save();
        }
    }

    public final void consumePendingChange() {
        // Callers must check isChangePending first; consuming when nothing is pending throws.
        if (!this.changePending) {
            throw new IllegalStateException("myIsSubscriptionChangePending is false");
        }
        this.changePending = false;
        markDirty();
        saveIfDirty();
    }

    public final String getMonthSku() {
        Host host = Host.geti();
        RemoteConfig configManager = host.getRemoteConfig();
        String skuMonth = configManager.getString("month_sku");
        return skuMonth == null ? "unlimited_monthly" : skuMonth;
    }

    public final Purchase getSubscription() {
        return this.subscription;
    }

    public final String getYearSku() {
        Host host = Host.geti();
        RemoteConfig configManager = host.getRemoteConfig();
        String skuYear = configManager.getString("year_sku");
        if (skuYear == null) {
            skuYear = "unlimited_yearly";
        }
        long saleTime = configManager.getSaleTime();
        String saleSkuYear = configManager.getString("sale_year_sku");
        // A sale time of 0 means no sale, so the regular yearly SKU is used; any other value
        // switches to the sale SKU, whose default is "yearly_40_off". Unlike querySkuDetails, an
        // empty config string is returned as is.
        if (saleTime == 0) {
            return skuYear;
        }
        return saleSkuYear == null ? "yearly_40_off" : saleSkuYear;
    }

    public final boolean isChangePending() {
        return this.changePending;
    }

    public final boolean isSubscribed() {
        return this.subscribed;
    }

    public final void load() {
        Options read = Options.getRead();
        JSONObject billing = JsonUtil.findObject(read.getJson(), "billing", false);
        JSONObject subscription = JsonUtil.getObject(billing, "subscription");
        this.changePending = JsonUtil.getBoolean(billing, "changePending");
        JSONObject purchase = JsonUtil.getObject(subscription, "purchase");
        // Reset before parsing, so a missing or unreadable purchase loads as no subscription.
        this.subscription = null;
        if (purchase != null) {
            String signature = JsonUtil.getString(subscription, "signature");
            if (signature == null) {
                ErrorReporter.Companion.report(new IllegalStateException("Purchase signature is null"));
                // This early return skips updateSubscribedState, so subscribed keeps its earlier
                // value even though the subscription is now null.
                return;
            }
            String purchaseJson = JsonUtil.stringify(purchase);
            try {
                this.subscription = new Purchase(purchaseJson, signature);
            } catch (JSONException e) {
                // A purchase that fails to parse is reported and leaves the subscription null.
                ErrorReporter.Companion.report(e);
            }
        }
        updateSubscribedState();
    }

    public final void updateSubscription(Purchase newValue) {
        Purchase old = this.subscription;
        // Nothing happens when both the old and the new value are null.
        if (old != null || newValue != null) {
            boolean isSameSku = false;
            if (newValue != null && old != null) {
                isSameSku = Objects.equals(old.getSku(), newValue.getSku());
                // A purchase with the same SKU, time, auto-renew flag, order id and token counts
                // as unchanged and is neither saved nor signalled.
                if (isSameSku && old.getPurchaseTime() == newValue.getPurchaseTime() && old.isAutoRenewing() == newValue.isAutoRenewing() && Objects.equals(old.getOrderId(), newValue.getOrderId()) && Objects.equals(old.getPurchaseToken(), newValue.getPurchaseToken())) {
                    return;
                }
            }
            // A renewal or a token change on the same SKU is saved, but it does not raise
            // changePending or notify listeners.
            this.subscription = newValue;
            markDirty();
            saveIfDirty();
            if (!isSameSku) {
                updateSubscribedState();
                // changePending is set after saveIfDirty has run, so it is written out by the next
                // save rather than this one.
                this.changePending = true;
                this.listeners.dispatch(null);
            }
        }
    }
}
