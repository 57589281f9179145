/*
 * Checks the plan list in SubscriptionActivity against a seeded billing catalog. Each test resets
 * billing with fresh, optionally sets remote config, then opens the screen from an intent. The
 * intent comes either from a PurchaseScreens call or is built directly. The helpers then read
 * rows, radios and the buy button. The tests cover prices and savings text, row selection, which
 * SKU a click launches, sale mode, mock prices and a subscription that is already active.
 */
package yo.activity.subscription;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static yo.host.billing.BillingTest.fresh;
import static yo.host.billing.BillingTest.sku;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingStandIn;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.base.billing.api.Purchase;
import yo.app.R;
import yo.host.Host;
import yo.host.billing.BillingTest;
import yo.host.billing.PurchaseScreens;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    /**
     * Prices are given in micros as well as as text: 4990000 micros is 4.99 USD.
     */
    static final String MONTH = sku("unlimited_monthly", "$4.99", 4990000, "USD");
    /**
     * The replace call touches every closing brace, so it assumes the sku JSON is flat with a
     * single one; the yearly plan then carries a $19.99 introductory price beside its $29.99
     * regular price.
     */
    static final String YEAR = sku("unlimited_yearly", "$29.99", 29990000, "USD").replace("}", ",\"introductoryPrice\":\"$19.99\"}");
    Application app = RuntimeEnvironment.getApplication();
    ViewGroup rows;
    View next;

    @Before
    public void setUp() {
        // Fixes the default locale so that currency, decimal separators and labels such as "1
        // Year" come out in the English form the asserts expect.
        Locale.setDefault(Locale.US);
    }

    /**
     * Caches the plan list and the buy button from the built activity; each later helper reads
     * these two fields, so open must run first in every test.
     */
    void open(Intent i) {
        SubscriptionActivity a = Robolectric.buildActivity(SubscriptionActivity.class, i).setup().get();
        rows = a.findViewById(R.id.variants);
        next = a.findViewById(R.id.button);
    }

    /**
     * Robolectric returns the next recorded start and removes it, so each call consumes one
     * started intent.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Rows are addressed by child index, in the order the activity adds them.
     */
    String text(int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    boolean radio(int row) {
        return ((RadioButton) rows.getChildAt(row).findViewById(R.id.radio)).isChecked();
    }

    /**
     * Clicks the whole row rather than its radio button; the first test checks that both paths
     * change the selection.
     */
    void select(int row) {
        rows.getChildAt(row).performClick();
    }

    @Test
    public void listsPlansWithPricesAndBuysSelected() throws Exception {
        fresh(MONTH, YEAR);
        // The lifetime row takes its price from the full_version_price remote config key rather
        // than from the billing catalog.
        yo.lib.model.repository.Options.getWrite().getJson().put("remoteConfig", new JSONObject().put("full_version_price", "$49.99"));
        PurchaseScreens.showRemoveAds(app, 0);
        open(started());
        // Three rows are listed: yearly first, then monthly, then lifetime.
        assertEquals(3, rows.getChildCount());
        assertEquals("1 Year", text(0, R.id.duration));
        assertEquals("$19.99", text(0, R.id.price));
        TextView old = rows.getChildAt(0).findViewById(R.id.old_price);
        assertEquals("$29.99", old.getText().toString());
        // With an introductory price, the regular price moves into old_price, is shown and is
        // struck through.
        assertTrue(old.isShown() && (old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Uses the regular yearly price, not the intro price: 29.99 / 12 = 2.499, which rounds to
        // $2.50. Set against 12 months at 4.99 (59.88), 1 - 29.99 / 59.88 ≈ 0.50, so the row reads
        // 50%.
        assertEquals("$2.50/Month - Save 50%", text(0, R.id.summary));
        assertEquals("1 Month", text(1, R.id.duration));
        assertEquals("$4.99", text(1, R.id.price));
        assertEquals("Lifetime", text(2, R.id.duration));
        assertEquals("$49.99", text(2, R.id.price));
        // The first row starts selected, so the buy button is enabled without any user choice.
        assertTrue(radio(0) && next.isEnabled());
        select(1);
        assertTrue(radio(1) && !radio(0) && next.isEnabled());
        select(2);
        assertTrue(radio(2) && !radio(1) && next.isEnabled());
        // With Lifetime selected, the click launches no subscription flow, so no SKU is recorded.
        next.performClick();
        assertNull(BillingStandIn.lastLaunchedSku);
        // Clicking the radio inside the row selects it just as a row click does.
        rows.getChildAt(1).findViewById(R.id.radio).performClick();
        assertTrue(radio(1) && !radio(2));
        next.performClick();
        assertEquals("unlimited_monthly", BillingStandIn.lastLaunchedSku);
        BillingTest.idle();
        // Launching the purchase flow alone does not change the license; it stays free after
        // idling because no purchase was recorded.
        assertTrue(Host.geti().getModel().getLicense().isFree());
    }

    @Test
    public void lateCatalogShowsAfterScreensQuery() {
        fresh();
        BillingStandIn.addSkuDetails(MONTH);
        BillingStandIn.addSkuDetails(sku("unlimited_yearly", "$29.99", 29990000, "USD"));
        open(new Intent(app, SubscriptionActivity.class));
        BillingTest.idle();
        assertEquals("$29.99", text(0, R.id.price));
        assertEquals("$4.99", text(1, R.id.price));
        // Neither SKU has an introductory price here, so neither row shows an old price.
        assertFalse(rows.getChildAt(0).findViewById(R.id.old_price).isShown());
        assertFalse(rows.getChildAt(1).findViewById(R.id.old_price).isShown());
        assertTrue(radio(0) && next.isEnabled());
    }

    @Test
    public void saleMockAndActiveVariant() throws Exception {
        fresh(MONTH, YEAR);
        PurchaseScreens.showSaleOffer(app, false);
        Intent sale = started();
        // PurchaseScreens.showSaleOffer marks the intent with the saleMode extra, and this is what
        // switches the screen into its single-offer layout.
        assertTrue(sale.getBooleanExtra("saleMode", false));
        open(sale);
        assertEquals(1, rows.getChildCount());
        // Sale mode shows one row and no radio button, so there is nothing to select; the buy
        // button acts on the yearly plan directly.
        assertNull(rows.getChildAt(0).findViewById(R.id.radio));
        assertEquals("$19.99", text(0, R.id.price));
        assertEquals("$29.99", text(0, R.id.old_price));
        assertEquals("Regular price", text(0, R.id.summary));
        next.performClick();
        assertEquals("unlimited_yearly", BillingStandIn.lastLaunchedSku);

        fresh();
        // The arg_mock_sku extra shows fixed prices even though the billing catalog is empty.
        open(new Intent(app, SubscriptionActivity.class).putExtra("arg_mock_sku", true));
        assertEquals(3, rows.getChildCount());
        assertEquals("$9.99", text(0, R.id.price));
        // 9.99 / 12 = 0.8325, shown as $0.83. Set against 12 * 1.99 = 23.88, 1 - 9.99 / 23.88 ≈
        // 0.58, so the row reads 58%.
        assertEquals("$0.83/Month - Save 58%", text(0, R.id.summary));
        assertEquals("$1.99", text(1, R.id.price));
        // The mock rows cannot be bought, so the button stays disabled.
        assertFalse(next.isEnabled());

        // Records a subscription as already bought before the screen opens.
        fresh(MONTH, YEAR).subscriptionController.getState().updateSubscription(new Purchase(BillingTest.JSON, "sig"));
        open(new Intent(app, SubscriptionActivity.class));
        select(1);
        assertFalse(next.isEnabled());
        select(2);
        assertFalse(next.isEnabled());
        select(0);
        // With a subscription already recorded, only the first row leaves the buy button enabled;
        // the monthly and lifetime rows disable it.
        assertTrue(next.isEnabled());
    }
}
