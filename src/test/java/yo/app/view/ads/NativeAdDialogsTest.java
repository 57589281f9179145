/*
 * Checks when native ads show as dialogs, using launchCount 3 and remote config thresholds. The
 * exit ad is preloaded after a delay and shown on back press. Interstitial requests show native
 * ads, which reload after each close, and then a non-cancelable offer. The tests also cover the
 * launch gate, the cooldown from interstitial_timeout_sec and hiding for a paid license. Time is
 * driven by idleFor on the main looper.
 */
package yo.app.view.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import common.base.billing.api.Purchase;
import rs.lib.mp.Debug;
import yo.activity.MainActivity;
import yo.activity.MainFragment;
import yo.activity.subscription.SubscriptionActivity;
import yo.app.App;
import yo.app.R;
import yo.host.Host;
import yo.lib.model.repository.Options;

@RunWith(RobolectricTestRunner.class)
public class NativeAdDialogsTest {
    private MainActivity activity;
    private App app;
    private NativeSplashAdOwner owner;
    private InterstitialController ic;

    @Before
    public void reset() {
        AdStandIn.clear();
        // One test sets Debug.enabled to true, so it is reset before each test.
        Debug.enabled = false;
    }

    /**
     * Writes the remote config and a launchCount of 3, launches the activity, fetches the splash
     * ad owner and the interstitial controller, and runs only the tasks due right away.
     */
    private void start(String rc) throws Exception {
        JSONObject json = Options.getWrite().getJson();
        json.put("remoteConfig", new JSONObject(rc)).put("general", new JSONObject("{launchCount:3}"));
        Options.getWrite().invalidate();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = ((MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main")).getApp();
        owner = app.getNativeSplashAdOwner();
        ic = app.getInterstitialController();
        idle(0);
    }

    private static void idle(long ms) {
        // Moves the main looper clock forward by ms and runs every task that falls due; with 0 it
        // runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Queues a native ad with the given headline; ads are handed out in the order they were
     * queued.
     */
    private static UnifiedNativeAd ad(String headline) {
        UnifiedNativeAd ad = new UnifiedNativeAd(headline, "b", "Go", null, null, null, null);
        AdStandIn.addNative(ad);
        return ad;
    }

    private static AlertDialog shown(String headline) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(headline, ((TextView) d.findViewById(R.id.ad_headline)).getText().toString());
        return d;
    }

    /**
     * Clicks the view with the given id, runs the due tasks, and requires the dialog to be
     * dismissed.
     */
    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle(0);
        assertFalse(d.isShowing());
    }

    @Test
    public void exitAdPreloadsAndBackOpensDialogThatExits() throws Exception {
        // The exit threshold of 3 equals the launch count, so the exit ad is preloaded; the
        // interstitial threshold of 9 is not met.
        start("{exit_ad_minimal_launch_count:3,interstitial_minimal_launch_count:9}");
        UnifiedNativeAd first = ad("Exit");
        UnifiedNativeAd other = ad("Other");
        idle(1900);
        // The preload has not started by 1900 ms; it happens within the next 10000 ms and takes
        // the first queued ad.
        assertFalse(owner.isLoaded() || owner.isLoading());
        idle(10000);
        assertSame(first, owner.getAd().getAd());
        assertFalse(first.isDestroyed());
        owner.load();
        // Cancelling the new load destroys the ad it fetched ("Other") and keeps the one already
        // held.
        owner.loadTask.cancel();
        idle(0);
        assertTrue(other.isDestroyed());
        assertFalse(first.isDestroyed());
        activity.onBackPressed();
        // Back press opens the exit dialog, and its tap_again_to_exit button finishes the
        // activity.
        click(shown("Exit"), R.id.tap_again_to_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooFewLaunchesNoExitAdAndBackFinishes() throws Exception {
        // A threshold of 4 exceeds the launch count of 3, so there is no preload, and back press
        // finishes the activity with no dialog.
        start("{exit_ad_minimal_launch_count:4,interstitial_minimal_launch_count:9}");
        ad("Exit");
        idle(5000);
        assertFalse(owner.isLoaded() || owner.isLoading());
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialShowsNativeAdsAndEveryFourthTheOffer() throws Exception {
        start("{exit_ad_minimal_launch_count:9,interstitial_first_skip_count:1}");
        ad("N0");
        // With interstitial_first_skip_count 1, this first request shows nothing but starts
        // loading N0.
        ic.requestShow();
        assertTrue(owner.isLoading());
        idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // In each round the held ad is shown, the next one is queued, and closing the dialog loads
        // it, so the owner then holds N(i+1).
        for (int i = 0; i < 3; i++) {
            ic.requestShow();
            AlertDialog d = shown("N" + i);
            ad("N" + (i + 1));
            click(d, R.id.close_ad);
            assertEquals("N" + (i + 1), owner.getAd().getHeadline());
        }
        // After three native ads, the next request shows the offer dialog instead.
        ic.requestShow();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(offer).isCancelable());
        int page = Arrays.asList("No advertising", "All landscapes available", "Forecast in notification area")
                .indexOf(shadowOf(offer).getTitle().toString());
        assertTrue(page >= 0);
        // The positive button opens SubscriptionActivity with the index of the shown title as its
        // "page" extra; for example, "All landscapes available" gives page 1.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getIntExtra("page", -1));
        // No modal is left open once the offer has been handled.
        assertFalse(app.isModalOpen());
    }

    @Test
    public void interstitialNeedsLaunchesAndFreeLicenseOutsideTimeout() throws Exception {
        // The interstitial needs 3 launches and waits 60 seconds between shows.
        start("{exit_ad_minimal_launch_count:9,interstitial_minimal_launch_count:3,interstitial_timeout_sec:60}");
        ad("A");
        owner.load();
        idle(0);
        ic.requestShow();
        // With Debug.enabled false this request shows no dialog, while the same request after
        // enabling it shows the loaded ad.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Debug.enabled = true;
        ic.requestShow();
        AlertDialog d = shown("A");
        click(d, R.id.close_ad);
        ic.requestShow();
        // A request made 59000 ms after the close gets no new dialog, since the latest one is
        // still the closed d.
        idle(59000);
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        idle(1000);
        // Once 60 seconds in total have passed, a request shows the ad again.
        ic.requestShow();
        d = shown("A");
        click(d, R.id.close_ad);
        idle(60000);
        Host.geti().subscriptionController.getState().updateSubscription(new Purchase(
                "{productId:unlimited_monthly,purchaseTime:1,autoRenewing:true,orderId:o1,purchaseToken:t1}", "sig"));
        assertFalse(Host.geti().getModel().getLicense().isFree());
        ic.requestShow();
        idle(0);
        // After a paid subscription has been recorded, no new dialog appears even though the
        // timeout has passed.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }
}
