/*
 * Drives the banner in the main screen's ads container through activity launches, App start and
 * stop, license changes and location settings. AdStandIn sets up the fills, and the tests read
 * AdStandIn.lastRequest for what was sent. The tests check whether an AdView is attached and when
 * the stub with its remove-ads or sale text is shown. They also check when the ad request carries
 * the selected location's coordinates.
 */
package yo.app.view.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.AdView;

import common.base.billing.api.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.activity.ActivityFragment;
import yo.activity.MainActivity;
import yo.app.App;
import yo.app.R;
import yo.host.Host;
import yo.lib.model.repository.Options;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {
    @Before
    public void setUp() {
        // Clears queued fills and the last recorded request, so nothing carries over from another
        // test.
        AdStandIn.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first AdView child of the ads container, or null when none is attached.
     */
    private static AdView banner(Activity a) {
        ViewGroup c = a.findViewById(R.id.ads_container);
        for (int i = 0; i < c.getChildCount(); i++) {
            if (c.getChildAt(i) instanceof AdView) return (AdView) c.getChildAt(i);
        }
        return null;
    }

    private static int stub(Activity a) {
        return a.findViewById(R.id.stub).getVisibility();
    }

    @Test
    public void startLoadsBannerAndFailureShowsSaleStub() throws Exception {
        // Queues one fill, so the banner created at launch can load.
        AdStandIn.addFill();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNotNull(banner(first));
        assertNotEquals(View.VISIBLE, stub(first));

        Options.getWrite().getJson().put("remoteConfig", new JSONObject().put("sale_percent", 30));
        // Makes the options reread the edited JSON; without this call the new sale_percent is not
        // seen.
        Options.getWrite().invalidate();
        // No second fill is queued before this launch; the AdView stays in the container while the
        // stub shows the sale offer.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNotNull(banner(a));
        assertEquals(View.VISIBLE, stub(a));
        // The stub text combines the remote sale_percent of 30 with a second line.
        assertEquals("Sale! 30% off\nGet Full Version", ((TextView) a.findViewById(R.id.remove_ads_text)).getText().toString());
        a.findViewById(R.id.stub).performClick();
        // Clicking the sale stub starts the purchase screen with the saleMode extra set.
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("saleMode", false));
    }

    @Test
    public void stopReleasesStartRequestsAndPaidLicenseHides() throws Exception {
        AdStandIn.addFill();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The App instance is owned by the fragment tagged "main".
        App app = ((ActivityFragment) a.getSupportFragmentManager().findFragmentByTag("main")).getApp();
        AdView first = banner(a);
        assertNotNull(first);
        // Stopping the App removes the AdView at once, with no idle needed, and shows the stub in
        // its place.
        app.stop();
        assertNull(banner(a));
        assertEquals(View.VISIBLE, stub(a));
        AdStandIn.addFill();
        // Starting again creates a new AdView instead of reusing the old one; this needs the fill
        // queued just above.
        app.start();
        idle();
        AdView second = banner(a);
        assertNotNull(second);
        assertNotSame(first, second);
        assertNotEquals(View.VISIBLE, stub(a));

        Host.geti().subscriptionController.getState().updateSubscription(new Purchase(
                "{\"productId\":\"unlimited_monthly\",\"purchaseTime\":1,\"autoRenewing\":true,\"orderId\":\"o1\",\"purchaseToken\":\"t1\"}", "sig"));
        // Once a paid subscription has been recorded, the banner is removed and the whole
        // container becomes GONE.
        idle();
        assertNull(banner(a));
        assertEquals(View.GONE, a.findViewById(R.id.ads_container).getVisibility());

        app.dispose();
        // The native window open and close callbacks are called after dispose, and the test
        // expects them not to throw.
        app.onNativeWindowOpen();
        app.onNativeWindowClose();
    }

    @Test
    public void selectedLocationFeedsBannerRequestOnlyWithCoordinates() throws Exception {
        JSONObject json = Options.getWrite().getJson();
        json.put("remoteConfig", new JSONObject().put("ad_set_location", true))
                .put("locations", new JSONObject("{selectedId:a,items:{a:{name:A,lat:1,lon:2},c:{name:C},d:{name:D,lat:51.5,lon:-0.1}}}"));
        Options.getWrite().invalidate();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(1, AdStandIn.lastRequest.getLocation().getLatitude(), 1e-9);

        json.getJSONObject("locations").put("selectedId", "c");
        Options.getWrite().invalidate();
        // Item c has no coordinates, so the request is sent without any location.
        assertNull(AdStandIn.lastRequest.getLocation());

        json.getJSONObject("locations").put("selectedId", "d");
        Options.getWrite().invalidate();
        assertEquals(51.5, AdStandIn.lastRequest.getLocation().getLatitude(), 1e-9);
        assertEquals(-0.1, AdStandIn.lastRequest.getLocation().getLongitude(), 1e-9);
    }
}
