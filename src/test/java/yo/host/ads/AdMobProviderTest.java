/*
 * Checks the ad provider exposed by Host as AdMob-backed loaders, interstitials and banners. It
 * covers the request settings it sends, how it forwards SDK callbacks to an IAdListener and the
 * simple banner size. The listener logs each callback as a string, so the tests compare the exact
 * order of events.
 */
package yo.host.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import core.base.ads.*;
import yo.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdMobProviderTest {
    private final List<String> events = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final IAdProvider provider = Host.geti().adProvider;
    private final IAdListener listener = new IAdListener() {
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        // Failures are logged with their code, for example "failed3".
        public void onAdFailedToLoad(int code, String m) { events.add("failed" + code); }
        public void onAdImpression() { events.add("impression"); }
        public void onAdLeftApplication() { events.add("left"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdOpened() { events.add("opened"); }
    };

    @Before
    public void setUp() {
        AdStandIn.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeLoaderDeliversQueuedAdOrFailsAndSendsRequestSettings() {
        ColorDrawable icon = new ColorDrawable();
        AdStandIn.addNative(new UnifiedNativeAd("H", "B", "Go", icon, "$1", 4.5, "Adv"));
        List<INativeAd> ads = new ArrayList<>();
        IAdLoader loader = provider.createAdLoaderBuilder(context, "unit")
                .setNativeAdListener(ads::add).setAdListener(listener).build();
        IAdRequestBuilder rb = provider.createRequestBuilder();
        Location location = new Location("t");
        rb.setLocation(location);
        // Marking the request non-personalized adds an AdMob extras bundle with npa "1"; a request
        // without this call has no bundle at all.
        rb.setNonPersonalized();
        loader.loadAd(rb.build());
        // The loader reports loading until the looper runs the delivery.
        assertTrue(loader.isLoading());
        idle();
        assertFalse(loader.isLoading());
        INativeAd ad = ads.get(0);
        assertEquals("H|B|Go|$1|4.5|Adv", ad.getHeadline() + "|" + ad.getBody() + "|" + ad.getCallToAction()
                + "|" + ad.getPrice() + "|" + ad.getStarRating() + "|" + ad.getAdvertiser());
        assertSame(icon, ad.getIcon().getDrawable());
        // Destroying the wrapper destroys the UnifiedNativeAd beneath it.
        ad.destroy();
        assertTrue(((UnifiedNativeAd) ad.getAd()).isDestroyed());
        // A successful native load reaches the native listener only; no IAdListener callback
        // fires.
        assertTrue(events.isEmpty());
        assertEquals("1", AdStandIn.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertSame(location, AdStandIn.lastRequest.getLocation());

        // Nothing is queued now, so the load fails with code 3 and no second ad reaches the list.
        loader.loadAd(provider.createRequestBuilder().build());
        idle();
        assertEquals(1, ads.size());
        assertEquals(List.of("failed3"), events);
        assertNull(AdStandIn.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void interstitialAndBannerLoadShowAndForwardCallbacks() {
        IAdRequest request = provider.createRequestBuilder().build();
        Interstitial interstitial = provider.createInterstitial(context);
        interstitial.setAdListener(listener);
        AdStandIn.addFill();
        // Both loading and, after idle, loaded are checked, so the state must move from one to the
        // other on idle.
        interstitial.loadAd(request);
        assertTrue(interstitial.isLoading());
        idle();
        assertTrue(interstitial.isLoaded());
        assertFalse(interstitial.isLoading());
        interstitial.show();
        idle();
        assertFalse(interstitial.isLoaded());
        // A show fires opened, impression and closed in that order, and leaves the interstitial
        // unloaded.
        assertEquals(List.of("loaded", "opened", "impression", "closed"), events);

        events.clear();
        BannerAd banner = provider.createBanner(context);
        banner.setAdListener(listener);
        // The first banner load has no fill and fails with code 3; the second succeeds once a fill
        // is queued.
        banner.loadAd(request);
        idle();
        AdStandIn.addFill();
        banner.loadAd(request);
        idle();
        // Callbacks called on the adapter directly go straight to the wrapped listener.
        AdListenerAdapter adapter = new AdListenerAdapter(listener);
        adapter.onAdClicked();
        adapter.onAdLeftApplication();
        assertEquals(List.of("failed3", "loaded", "clicked", "left"), events);
        assertEquals(AdMobAdapter.class.getName(), banner.getMediationAdapterClassName());

        AdSizeInfo simple = provider.getSimpleBannerSize();
        assertEquals(640, simple.width);
        assertEquals(100, simple.height);
        assertEquals(100, simple.getHeight(context));
    }
}
