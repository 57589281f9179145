package yo.host.config;

import common.base.billing.api.Purchase;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import yo.host.Host;

/**
 * What the user may use: free unless a verified purchase says otherwise. This build has no trial,
 * no-ads grant or promotion.
 */
public final class License {
    public final Signal<Event> onChange = new Signal<>();
    private boolean free = true;

    public boolean isFree() {
        return free;
    }

    public boolean isTrial() {
        return false;
    }

    public boolean isNoAds() {
        return false;
    }

    public boolean isPromoActive() {
        return false;
    }

    /**
     * Recomputes the license from the subscription state and the verified purchases.
     */
    public void invalidate() {
        Host host = Host.geti();
        boolean paid = host.subscriptionController.getState().isSubscribed();
        for (Purchase purchase : host.getBillingManager().getPurchases()) {
            paid = paid || purchase.isActive();
        }
        if (free == !paid) {
            return;
        }
        free = !paid;
        onChange.dispatch(new Event("change"));
    }
}
