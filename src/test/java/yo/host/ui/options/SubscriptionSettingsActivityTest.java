/*
 * Checks SubscriptionSettingsActivity against BillingStandIn, using the fresh, idle and sku
 * helpers of BillingTest. The row helper gets a plan row from the list adapter, summary reads the
 * second child of its first child, and shown tests a view's visibility. One test has no
 * subscription and walks plan titles, prices, savings and the change button; the other stores a
 * cancelled monthly subscription and checks the store links and that a later purchase delivery
 * rebuilds the screen.
 */
package yo.host.ui.options;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.billing.BillingTest.fresh;
import static yo.host.billing.BillingTest.idle;
import static yo.host.billing.BillingTest.sku;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingStandIn;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import common.base.billing.api.Purchase;
import yo.app.R;
import yo.host.Host;
import yo.lib.android.view.CheckedPropertyView;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionSettingsActivityTest {
    static final String MONTH = sku("unlimited_monthly", "$4.99", 4990000, "USD");
    static final String YEAR = sku("unlimited_yearly", "$29.99", 29990000, "USD");
    Activity a;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Each call asks the adapter for a new row, so a click on one row shows on later rows only
     * through the adapter's state.
     */
    CheckedPropertyView row(int i) {
        ListView list = a.findViewById(R.id.plan_list);
        return (CheckedPropertyView) list.getAdapter().getView(i, null, list);
    }

    String summary(int i) {
        return ((TextView) ((android.view.ViewGroup) row(i).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void plansWithPricesAndChangeToYear() {
        // The host starts with an empty catalog; the SKUs are added before the activity resumes
        // and fetches them.
        fresh();
        BillingStandIn.addSkuDetails(MONTH);
        BillingStandIn.addSkuDetails(YEAR);
        ActivityController<SubscriptionSettingsActivity> c = Robolectric.buildActivity(SubscriptionSettingsActivity.class).create();
        a = c.get();
        assertTrue(shown(R.id.subscription_plan_section));
        assertFalse(shown(R.id.subscription_cancelled_section));
        // Before resume no prices are loaded, so the title ends in a space with no price.
        assertEquals("1 Month ", row(0).getTitle().toString());
        c.start().resume();
        idle();
        assertEquals("1 Month ($4.99)", row(0).getTitle().toString());
        assertEquals("Current plan", summary(0));
        assertEquals("1 Year ($29.99)", row(1).getTitle().toString());
        // Monthly 4.99 times 12 is 59.88; against 29.99 a year that saves about 49.9%, shown as
        // 50%.
        assertEquals("Save 50%", summary(1));
        assertTrue(row(1).isChecked() && !row(0).isChecked());
        View change = a.findViewById(R.id.update_subscription_button);
        row(0).performClick();
        assertTrue(row(0).isChecked() && !row(1).isChecked());
        // With the monthly row, labelled current plan, selected, the change button is disabled;
        // choosing yearly enables it.
        assertFalse(change.isEnabled());
        row(1).performClick();
        assertTrue(change.isEnabled());
        change.performClick();
        // The click launches the billing flow for the yearly SKU, but with no purchase delivered
        // the license stays free.
        assertEquals("unlimited_yearly", BillingStandIn.lastLaunchedSku);
        idle();
        assertTrue(row(1).isChecked());
        assertTrue(Host.geti().getModel().getLicense().isFree());
    }

    @Test
    public void cancelledMonthlyOpensStorePageAndRebuildsOnUpdate() throws Exception {
        // The stored monthly purchase has autoRenewing false, and the screen shows it in the
        // cancelled section.
        fresh(MONTH, YEAR).subscriptionController.getState().updateSubscription(new Purchase(
                "{\"productId\":\"unlimited_monthly\",\"purchaseTime\":1,\"autoRenewing\":false,\"orderId\":\"o1\",\"purchaseToken\":\"t1\"}", "sig"));
        a = Robolectric.buildActivity(SubscriptionSettingsActivity.class).create().get();
        assertTrue(shown(R.id.subscription_cancelled_section));
        assertTrue(shown(R.id.cancel_subscription_button) && shown(R.id.restore_subscription_button));
        assertTrue(shown(R.id.subscription_plan_section));
        // Both restore and cancel open a VIEW intent whose URI carries the monthly SKU as its sku
        // query parameter.
        for (int id : new int[] {R.id.restore_subscription_button, R.id.cancel_subscription_button}) {
            a.findViewById(id).performClick();
            Intent view = shadowOf(a.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("unlimited_monthly", view.getData().getQueryParameter("sku"));
        }
        // An OK delivery with no purchases rebuilds the screen: the cancelled section and cancel
        // button hide and the yearly row shows its price.
        BillingStandIn.deliverPurchases(BillingResponseCode.OK, new ArrayList<>());
        idle();
        assertFalse(shown(R.id.subscription_cancelled_section));
        assertFalse(shown(R.id.cancel_subscription_button));
        assertEquals("1 Year ($29.99)", row(1).getTitle().toString());
    }
}
