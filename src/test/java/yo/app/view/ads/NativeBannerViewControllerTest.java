/*
 * Checks NativeBannerViewController as it binds keyed views to queued native ads. It covers how
 * each ad field is rendered or hidden, and the remove-ads stub shown when no ad is left. It then
 * covers how a key keeps its ad when rebound, and how stop destroys the ad and brings the stub
 * back. Ads are handed to the bound views in the order they were queued.
 */
package yo.app.view.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yo.activity.subscription.SubscriptionActivity;
import yo.app.R;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerViewControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inflates with a null parent, so each view stands alone and can be bound under its own key.
     */
    private View inflate() {
        return LayoutInflater.from(app).inflate(R.layout.native_banner_view, null);
    }

    /**
     * The rendered ad view is the first child of ad_container.
     */
    private static UnifiedNativeAdView adView(View v) {
        return (UnifiedNativeAdView) ((ViewGroup) v.findViewById(R.id.ad_container)).getChildAt(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsRendersStubsAndStops() {
        AdStandIn.clear();
        ColorDrawable icon = new ColorDrawable();
        // A 60-character body renders at 14 while ad2's five-character "short" body renders at 18.
        String body = "b".repeat(60);
        // ad1 has an icon, no price, a 4.0 rating and an advertiser; ad2 has no icon, a $2 price,
        // a 0.0 rating and no advertiser.
        UnifiedNativeAd ad1 = new UnifiedNativeAd("Head", body, "Install", icon, null, 4.0, "Adv");
        UnifiedNativeAd ad2 = new UnifiedNativeAd("H2", "short", "Go", null, "$2", 0.0, null);
        AdStandIn.addNative(ad1);
        AdStandIn.addNative(ad2);
        NativeBannerViewController c = new NativeBannerViewController();
        View u = inflate(), v = inflate(), w = inflate();
        c.bindView("u", u);
        c.bindView("v", v);
        // Three views are bound but only two ads are queued, so u gets ad1, v gets ad2 and w falls
        // back to the stub.
        c.bindView("w", w);
        shadowOf(Looper.getMainLooper()).idle();

        UnifiedNativeAdView a = adView(u);
        assertSame(ad1, a.getNativeAd());
        assertEquals("Head|" + body + "|Install", text(a, R.id.ad_headline) + "|" + text(a, R.id.ad_body) + "|" + text(a, R.id.ad_call_to_action));
        assertEquals(14f, ((TextView) a.findViewById(R.id.ad_body)).getTextSize(), 0.01);
        assertSame(icon, ((ImageView) a.findViewById(R.id.ad_icon)).getDrawable());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_icon).getVisibility());
        // A missing price hides its view with GONE.
        assertEquals(View.GONE, a.findViewById(R.id.ad_price).getVisibility());
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.ad_stars)).getRating(), 0.01);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_stars).getVisibility());
        assertEquals(View.GONE, u.findViewById(R.id.stub).getVisibility());
        assertEquals(View.VISIBLE, u.findViewById(R.id.ad_container).getVisibility());

        UnifiedNativeAdView b = adView(v);
        assertEquals(18f, ((TextView) b.findViewById(R.id.ad_body)).getTextSize(), 0.01);
        // A missing icon is INVISIBLE, which keeps its space, while a missing price and a 0.0
        // rating are GONE.
        assertEquals(View.INVISIBLE, b.findViewById(R.id.ad_icon).getVisibility());
        assertEquals("$2", text(b, R.id.ad_price));
        assertEquals(View.VISIBLE, b.findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.ad_stars).getVisibility());

        assertEquals(View.VISIBLE, w.findViewById(R.id.stub).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.ad_container).getVisibility());
        assertEquals("Remove ads", text(w, R.id.ads_remove_text));
        w.findViewById(R.id.stub).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), i.getComponent().getClassName());
        // The stub opens SubscriptionActivity at page 0.
        assertEquals(0, i.getIntExtra("page", -1));

        AdStandIn.clear();
        View v2 = inflate();
        // Rebinding key "v" to a new view reuses ad2, and no new request is sent.
        c.bindView("v", v2);
        assertSame(ad2, adView(v2).getNativeAd());
        assertNull(AdStandIn.lastRequest);

        // stop destroys the key's ad at once and swaps the container back to the stub.
        c.stop("u");
        assertTrue(ad1.isDestroyed());
        assertEquals(View.VISIBLE, u.findViewById(R.id.stub).getVisibility());
        assertEquals(View.GONE, u.findViewById(R.id.ad_container).getVisibility());

        UnifiedNativeAd ad3 = new UnifiedNativeAd("H3", "b", "Go", null, null, null, null);
        AdStandIn.addNative(ad3);
        // Starting "v" and stopping "u" before any idle ends with the newly loaded ad3 destroyed,
        // while v2 keeps ad2.
        c.start("v");
        c.stop("u");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad3.isDestroyed());
        assertFalse(ad2.isDestroyed());
        assertSame(ad2, adView(v2).getNativeAd());
    }
}
