/*
 * Tracks the user's subscription by reading purchases from the host's BillingManager into a
 * SubscriptionState. start loads the saved state, binds the billing manager, subscribes
 * purchaseListener to its state events, requests purchases and starts a SKU details query. Each
 * billing state event picks the subscription purchase from the list, hands it to the state (which
 * saves it and signals a change), and marks the state loaded. The SKU names come from remote
 * config, with built-in defaults.
 */
package yo.host.billing;

import java.util.ArrayList;
import java.util.List;

import common.base.android.app.Browser;
import common.base.billing.api.BillingManager;
import common.base.billing.api.Purchase;

import rs.lib.mp.ErrorReporter;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.task.CompositeTask;
import rs.lib.mp.task.Task;

import yo.host.Host;
import yo.host.config.Distribution;
import yo.host.config.StoreInfo;
import yo.host.remote.RemoteConfig;

public final class SubscriptionController {
    private final SubscriptionState subscriptionState = new SubscriptionState();
    /**
     * Will be filled on start
     */
    private BillingManager billingManager;
    /**
     * Runs on every billing state event, and reads the full purchase list each time rather than a
     * delta.
     */
    private final EventListener<Event> purchaseListener = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            List<Purchase> purchases = getBillingManager().getPurchases();
            applySubscription(purchases);
            // Set after applySubscription, so code that checks loaded sees the updated
            // subscription.
            getState().loaded = true;
        }
    };
    /**
     * Selects purchase from the purchase list
     */
    private Purchase pickSubscription(List<Purchase> list) {
        // Scans the whole list, so when several SKUs match, the last one wins; an empty list or no
        // match yields null, which clears the subscription.
        Purchase result = null;
        for (int index = 0; index < list.size(); index++) {
            Purchase purchase = list.get(index);
            String sku = purchase.getSku();
            // Only SKU names containing "monthly" or "yearly" count as subscriptions; other
            // purchases are ignored.
            if (sku.contains("monthly") || sku.contains("yearly")) {
                result = purchase;
            }
        }
        return result;
    }

    private void applySubscription(List<Purchase> list) {
        Purchase subscription = pickSubscription(list);
        this.subscriptionState.updateSubscription(subscription);
        this.subscriptionState.saveIfDirty();
    }

    /**
     * Needs billingManager, so call this only after start() has set it. The returned task is not
     * started here.
     */
    public final Task querySkuDetails() {
        ArrayList<String> arrayList = new ArrayList<>();
        Host host = Host.geti();
        RemoteConfig remoteConfigController = host.getRemoteConfig();
        String monthSku = remoteConfigController.getString("month_sku");
        // Each config key follows the same rule: null falls back to a default name, while an empty
        // string leaves that SKU out of the query.
        if (monthSku == null) {
            monthSku = "unlimited_monthly";
        }
        if (!"".equals(monthSku)) {
            arrayList.add(monthSku);
        }
        String skuYear = remoteConfigController.getString("year_sku");
        if (skuYear == null) {
            skuYear = "unlimited_yearly";
            // Of the three keys, only a missing yearly SKU is reported as an error.
            ErrorReporter.Companion.report(new IllegalStateException("yearSku is null"));
        }
        if (!"".equals(skuYear)) {
            arrayList.add(skuYear);
        }

        String skuYearSale = remoteConfigController.getString("sale_year_sku");
        if (skuYearSale == null) {
            skuYearSale = "yearly_40_off";
        }
        if (!"".equals(skuYearSale)) {
            arrayList.add(skuYearSale);
        }
        CompositeTask manager = new CompositeTask();
        // Only the billing manager's SKU details task goes into the composite, so starting the
        // composite runs that query.
        manager.add(this.billingManager.createSkuDetailsTask(arrayList));
        return manager;
    }

    public final BillingManager getBillingManager() {
        return this.billingManager;
    }

    public final SubscriptionState getState() {
        return this.subscriptionState;
    }

    public final void start() {
        // Loads the saved state before any purchase event can arrive, so incoming purchases are
        // compared against the stored subscription.
        this.subscriptionState.load();
        BillingManager billingManager = Host.geti().getBillingManager();
        if (billingManager == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.billingManager = billingManager;
        // Registers the listener before requesting purchases, so the state change that the request
        // produces reaches it.
        billingManager.getStateListeners().add(this.purchaseListener);
        this.billingManager.requestPurchases();
        Task skuDetails = querySkuDetails();
        // The query task is started but not kept, so nothing here waits for its result.
        skuDetails.start();
    }

    public final void openSubscriptionPage(Purchase purchase) {
        String sku = purchase.getSku();
        // The store this build is distributed through picks the subscription management page, and
        // the purchase's SKU is passed in both cases.
        if (Distribution.store == StoreInfo.Store.HUAWEI) {
            Browser.openUrl("pay://com.huawei.hwid.external/subscriptions?package=yo.app.free&appid=HUAWEI_APP_ID&sku=" + sku);
            return;
        }
        Browser.openUrl("https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=yo.app.free");
    }
}
