/*
 * Tests the Google billing manager, the subscription state and the price formatter against
 * BillingStandIn, whose catalog, purchases and response codes each test sets. The fresh helper
 * idles, resets BillingStandIn, loads the given SKU JSON, builds a new Host and idles again, so
 * each test starts from a new host over a known catalog. The count helper adds a state listener to
 * the billing manager and returns a one-element array that the listener increments, and run starts
 * a task, idles and asserts it finished. Locale.US is set before each test so number formatting
 * does not follow the machine's default locale.
 */
package yo.host.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.base.billing.api.Purchase;
import common.base.billing.api.SkuInfo;
import rs.lib.mp.task.Task;
import yo.host.Host;
import yo.lib.model.repository.Options;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * An auto-renewing unlimited_monthly purchase; the tests pair it with different signatures.
     */
    public static final String JSON = "{\"productId\":\"unlimited_monthly\",\"purchaseTime\":1,\"autoRenewing\":true,\"orderId\":\"o1\",\"purchaseToken\":\"t1\"}";

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Price is the display string and micros the amount in millionths, so 4990000 stands for 4.99.
     */
    public static String sku(String id, String price, long micros, String cur) {
        return "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"" + cur + "\"}";
    }

    public static Host fresh(String... catalog) {
        // Work still queued from an earlier host runs here, before BillingStandIn is reset, and
        // cannot act on the new setup.
        idle();
        BillingStandIn.reset();
        for (String c : catalog) BillingStandIn.addSkuDetails(c);
        Host h = new Host();
        idle();
        return h;
    }

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void storePurchaseFailsSignatureAndErrorsDispatchNothing() throws Exception {
        Host h = fresh();
        int[] n = count(h);
        com.android.billingclient.api.Purchase p = new com.android.billingclient.api.Purchase(JSON, "c2ln");
        BillingStandIn.addPurchase("subs", p);
        h.getBillingManager().requestPurchases();
        BillingStandIn.deliverPurchases(BillingResponseCode.OK, Collections.singletonList(p));
        idle();
        // The purchase signed "c2ln" is not accepted: listeners are notified twice, yet the
        // purchase list stays empty, no subscription is stored and the license stays free.
        assertEquals(2, n[0]);
        assertTrue(h.getBillingManager().getPurchases().isEmpty());
        assertNull(h.subscriptionController.getState().getSubscription());
        assertTrue(h.getModel().getLicense().isFree());
        // Neither a cancelled nor an error delivery notifies the listener; the count stays at 2.
        BillingStandIn.deliverPurchases(BillingResponseCode.USER_CANCELED, Collections.singletonList(p));
        BillingStandIn.deliverPurchases(BillingResponseCode.ERROR, Collections.singletonList(p));
        idle();
        assertEquals(2, n[0]);
    }

    @Test
    public void skuDetailsTaskStoresReplacesAndFails() {
        Host h = fresh();
        GoogleBillingManager m = (GoogleBillingManager) h.getBillingManager();
        assertTrue(m.getSkuDetailsList().isEmpty());
        BillingStandIn.addSkuDetails(sku("unlimited_monthly", "$4.99", 4990000, "USD"));
        BillingStandIn.addSkuDetails(sku("unlimited_yearly", "$29.99", 29990000, "USD"));
        ArrayList<String> skus = new ArrayList<>(Arrays.asList("unlimited_monthly", "unlimited_yearly"));
        assertTrue(run(m.createSkuDetailsTask(skus)).isSuccess());
        // A second fetch with a new monthly price replaces the stored entry instead of adding one:
        // the list keeps two items, monthly first at $5.99.
        BillingStandIn.addSkuDetails(sku("unlimited_monthly", "$5.99", 5990000, "USD"));
        assertTrue(run(m.createSkuDetailsTask(skus)).isSuccess());
        List<SkuInfo> list = m.getSkuDetailsList();
        assertEquals(2, list.size());
        assertEquals("$5.99", list.get(0).getPrice());
        assertEquals("unlimited_yearly", list.get(1).getSku());
        assertEquals(29990000, list.get(1).getPriceAmountMicros());
        // The static code stays set, so this task finishes unsuccessfully with an error, and later
        // calls in this test see it too.
        BillingStandIn.skuDetailsResponseCode = BillingResponseCode.ERROR;
        Task failed = run(m.createSkuDetailsTask(skus));
        assertTrue(failed.isFinished());
        assertFalse(failed.isSuccess());
        assertNotNull(failed.getError());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A SKU missing from the fetched details makes launchBillingFlow throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> m.launchBillingFlow(a, 1, "nope", new ArrayList<>(), "subs"));
        int[] n = count(h);
        m.launchBillingFlow(a, 1, "unlimited_yearly", new ArrayList<>(), "subs");
        idle();
        assertEquals("unlimited_yearly", BillingStandIn.lastLaunchedSku);
        // Launching records the SKU, but no state notification follows and the license stays free.
        assertEquals(0, n[0]);
        assertTrue(h.getModel().getLicense().isFree());
    }

    static Task run(Task t) {
        t.start();
        idle();
        assertTrue(t.isFinished());
        return t;
    }

    @Test
    public void subscriptionStateSavesLoadsAndGuards() throws Exception {
        Host h = fresh();
        SubscriptionState s = h.subscriptionController.getState();
        int[] n = {0};
        // This counts the subscription state's own listeners, not the billing manager's.
        s.listeners.add(e -> n[0]++);
        s.updateSubscription(new Purchase(JSON, "sig"));
        // One updateSubscription marks a pending change, notifies once, unlocks the license and
        // writes the purchase JSON and signature under billing.subscription in the options.
        assertTrue(s.isChangePending());
        assertEquals(1, n[0]);
        assertFalse(h.getModel().getLicense().isFree());
        JSONObject stored = Options.getRead().getJson().getJSONObject("billing").getJSONObject("subscription");
        assertEquals("unlimited_monthly", stored.getJSONObject("purchase").getString("productId"));
        assertEquals("sig", stored.getString("signature"));
        s.updateSubscription(new Purchase(JSON, "sig"));
        // Repeating the same purchase dispatches nothing; the count stays at 1.
        assertEquals(1, n[0]);
        s.consumePendingChange();
        assertFalse(s.isChangePending());
        // With no change pending, consumePendingChange throws IllegalStateException.
        assertThrows(IllegalStateException.class, s::consumePendingChange);
        assertEquals("unlimited_monthly", load().getSubscription().getSku());
        assertFalse(Host.geti().getModel().getLicense().isFree());
        // With the stored signature removed, load gives no subscription and isSubscribed is false.
        Options.getWrite().getJson().getJSONObject("billing").getJSONObject("subscription").remove("signature");
        Options.getWrite().invalidate();
        SubscriptionState none = load();
        assertNull(none.getSubscription());
        assertFalse(none.isSubscribed());
    }

    static SubscriptionState load() {
        // A new Host each call means the state comes from what load reads out of the options, not
        // from the earlier host's memory.
        SubscriptionState s = new Host().subscriptionController.getState();
        s.load();
        return s;
    }

    @Test
    public void priceFormatter() throws Exception {
        SkuInfo usd = new NativeSkuDetails(new com.android.billingclient.api.SkuDetails(sku("m", "", 3000000, "USD")));
        SkuInfo odd = new NativeSkuDetails(new com.android.billingclient.api.SkuDetails(sku("m", "", 0, "Q1")));
        // The yearly micros are spread over 12 months: 239880000 gives 19.99 a month, shown as
        // $20, and 29990000 gives about 2.499, shown as $2.50; the unknown currency code Q1 still
        // gives $2.50.
        assertEquals("$20", PriceFormatter.formatMonthlyPrice(usd, 239880000));
        assertEquals("$2.50", PriceFormatter.formatMonthlyPrice(usd, 29990000));
        assertEquals("$2.50", PriceFormatter.formatMonthlyPrice(odd, 29990000));
        // The monthly price of 3.00 times 12 is 36.00, so a yearly 24.60 saves 31.7%, shown as
        // 32%, and 24.00 saves 33.3%, shown as 33%; with a monthly amount of 0 the text is empty.
        assertEquals("Save 32%", PriceFormatter.formatSaveDiscount(usd, 24600000));
        assertEquals("Save 33%", PriceFormatter.formatSaveDiscount(usd, 24000000));
        assertEquals("", PriceFormatter.formatSaveDiscount(odd, 24000000));
    }

    static int[] count(Host h) {
        int[] n = {0};
        h.getBillingManager().getStateListeners().add(e -> n[0]++);
        return n;
    }
}
