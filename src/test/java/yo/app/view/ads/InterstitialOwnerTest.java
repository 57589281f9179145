/*
 * Exercises InterstitialOwner and PostSplashInterstitialTask against a running App, and checks
 * loading state, events and the settings in each request. The setup writes options so that the
 * selected id "#home" points at the home item c, which has coordinates. It then launches the
 * activity and clears the ad records, so startup requests do not count.
 */
package yo.app.view.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.activity.MainActivity;
import yo.activity.MainFragment;
import yo.app.App;
import yo.lib.model.repository.Options;

@RunWith(RobolectricTestRunner.class)
public class InterstitialOwnerTest {
    private App app;
    private JSONObject json;

    /**
     * Clears the ad records only after startup has idled, so lastRequest in each test comes from
     * that test's own calls.
     */
    @Before
    public void start() throws Exception {
        json = Options.getWrite().getJson();
        json.put("remoteConfig", new JSONObject())
                .put("locations", new JSONObject("{selectedId:'#home',homeId:c,items:{c:{name:C,lat:51.5,lon:-0.1}}}"));
        Options.getWrite().invalidate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = ((MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main")).getApp();
        idle();
        AdStandIn.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownerLoadsShowsAndReloadsAfterClose() throws Exception {
        InterstitialOwner owner = new InterstitialOwner(app);
        List<AdLoadEvent> events = new ArrayList<>();
        int[] closed = {0};
        owner.onLoadFinish.add(events::add);
        owner.onClosed.add(e -> closed[0]++);
        AdStandIn.addFill();
        // With no gdpr consent stored, the request is non-personalized (npa "1"); ad_set_location
        // is unset, so no location is sent.
        owner.load();
        AdRequest request = AdStandIn.lastRequest;
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNull(request.getLocation());
        // A second load while one is in progress throws IllegalStateException; the same holds once
        // an ad is loaded.
        assertThrows(IllegalStateException.class, owner::load);
        idle();
        assertTrue(owner.isLoaded());
        assertEquals(1, events.size());
        assertThrows(IllegalStateException.class, owner::load);
        json.getJSONObject("remoteConfig").put("ad_set_location", true);
        json.put("gdpr", new JSONObject("{accepted:true}"));
        // The location and consent changes are made before show, so that the reload triggered by
        // closing picks them up.
        owner.show();
        assertEquals(0, closed[0]);
        // The closed event fires only after idle, not from show itself.
        idle();
        assertEquals(1, closed[0]);
        // The reload after close runs with consent accepted, so there is no npa bundle; "#home"
        // resolves to item c at 51.5, -0.1.
        request = AdStandIn.lastRequest;
        assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(51.5, request.getLocation().getLatitude(), 1e-9);
        assertEquals(-0.1, request.getLocation().getLongitude(), 1e-9);
        assertEquals(2, events.size());
        // No fill was queued for the reload, so the second load event carries error code 3.
        assertEquals(3, events.get(1).errorCode);
        owner.dispose();
        AdStandIn.clear();
        // After dispose, load sends no request and leaves the owner not loading.
        owner.load();
        assertNull(AdStandIn.lastRequest);
        assertFalse(owner.isLoading());
    }

    @Test
    public void locationWithoutCoordinatesIsNotSent() throws Exception {
        json.put("locations", new JSONObject("{selectedId:c,items:{c:{name:C}}}"))
                .getJSONObject("remoteConfig").put("ad_set_location", true);
        new InterstitialOwner(app).load();
        assertNull(AdStandIn.lastRequest.getLocation());
    }

    @Test
    public void postSplashTaskLoadsShowsOrTimesOut() {
        PostSplashInterstitialTask task = new PostSplashInterstitialTask(app);
        AdStandIn.addFill();
        task.start();
        assertNull(AdStandIn.lastRequest.getLocation());
        // The task stays unfinished until the looper runs the ad load.
        assertFalse(task.isFinished());
        idle();
        assertTrue(task.isSuccess());
        int[] count = {0};
        // The callback runs only after idling, once the ad has shown and closed.
        task.showAd(() -> count[0]++);
        assertEquals(0, count[0]);
        idle();
        assertEquals(1, count[0]);

        PostSplashInterstitialTask late = new PostSplashInterstitialTask(app);
        // A zero timeout makes the task finish with a "timeout" error even though the ad itself
        // still loads.
        late.timeoutMs = 0;
        // The finish signal fires once for the late task, so count goes from 1 to 2.
        late.onFinishSignal.add(e -> count[0]++);
        AdStandIn.addFill();
        late.start();
        idle();
        assertEquals(2, count[0]);
        assertFalse(late.isSuccess());
        assertEquals("timeout", late.getError().getId());
        assertTrue(late.isAdLoaded());
    }
}
