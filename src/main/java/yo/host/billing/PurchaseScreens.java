package yo.host.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import yo.activity.subscription.SubscriptionActivity;

/**
 * Opens the purchase screen.
 */
public final class PurchaseScreens {
    private PurchaseScreens() {
    }

    /**
     * pageIndex is the paid feature that the screen is opened for: 0 no ads, 1 landscapes, 2 the
     * notification forecast.
     */
    public static void showRemoveAds(Context context, int pageIndex) {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        intent.putExtra("page", pageIndex);
        start(context, intent);
    }

    /**
     * The sale: only the yearly plan at its sale price. mockSku lists the bundled mock products
     * instead of the store's.
     */
    public static void showSaleOffer(Context context, boolean mockSku) {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        intent.putExtra("saleMode", true);
        intent.putExtra("arg_mock_sku", mockSku);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
