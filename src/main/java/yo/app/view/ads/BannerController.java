/*
 * Keeps one banner ad in the app's ads container in step with the license, the screen state and
 * the app lifecycle, and shows a clickable "remove ads" stub whenever no ad is loaded. The
 * constructor takes the container and ad provider, and start() subscribes to app signals. update()
 * is the central decision point: it recomputes whether ads are enabled and whether a banner should
 * exist, then calls requestBanner(), releaseBanner() or reloadBanner(), which lead to request()
 * and release(). Pausing and resuming follow validateActive(), which adds or removes the screen
 * receiver and model listeners. start() must run before events arrive, and dispose() runs last.
 */
package yo.app.view.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.base.AppContext;
import core.base.ads.AdSizeInfo;
import core.base.ads.BannerAd;
import core.base.ads.IAdListener;
import core.base.ads.IAdProvider;
import core.base.ads.IAdRequest;
import core.base.ads.IAdRequestBuilder;

import rs.lib.mp.Analytics;
import rs.lib.mp.Logger;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.geo.LatLon;
import rs.lib.mp.locale.Translator;

import yo.activity.MainFragment;
import yo.app.App;
import yo.app.R;
import yo.host.Host;
import yo.host.billing.PurchaseScreens;
import yo.host.config.Distribution;
import yo.host.config.License;
import yo.host.config.StoreInfo;
import yo.lib.gl.ui.screen.wait.WaitScreen;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

public class BannerController {
    /**
     * When true, update() logs the computed requested flag.
     */
    private static boolean TRACE = false;
    /**
     * When true, update() drops the banner while the screen is off or the app is stopped.
     */
    private static boolean DESTROY_BANNER_OFFSCREEN = true;
    private static final int BANNER_ID = 1;
    /**
     * Last orientation seen; update() compares it with the current configuration to detect a
     * change that forces a reload.
     */
    private int myOrientation = Configuration.ORIENTATION_PORTRAIT;
    private ViewGroup myContainer;

    /**
     * Set by start(); onStart, onStop and validateActive treat an unstarted controller as paused.
     */
    private boolean myIsStarted;
    /**
     * Starts true so the first resume() does its work; pause() and resume() return early when the
     * state already matches, so receivers are never registered or unregistered twice.
     */
    private boolean myIsPaused = true;
    /**
     * Set by dispose(); listeners and ad callbacks check it and return early.
     */
    private boolean myIsDisposing = false;

    private IAdListener myAdListener;
    private AdSizeInfo myBannerSize;
    private IAdProvider advertising;
    /**
     * Last height written to the ads_container layout params, so an unchanged height skips the
     * write.
     */
    private int myAdContainerHeight;

    private App myApp;

    private boolean myAdsEnabled = false;

    /**
     * Used by request() with the "condition" policy to pick the simple size, and by
     * onAdFailedToLoad to decide on an immediate retry.
     */
    private boolean myShowSimpleBannerFirst = false;
    private TextView myRemoveTextView;
    private boolean myIsLoaded;
    /**
     * Set by a failed load so the next request() uses the default size; request() clears it again.
     */
    private boolean myLastRequestFailed = false;
    /**
     * Kept by the screen broadcast receiver; false makes update() release the banner.
     */
    private boolean myIsScreenOn = true;
    private WaitScreen myWaitScreen;
    private boolean myIsWaitScreenTransparent = false;
    /**
     * True while a banner is meant to exist; requestBanner() and releaseBanner() throw if it is
     * already in their target state, so callers check it first.
     */
    private boolean myIsBannerRequested = false;
    /**
     * Set by location changes so the next update() reloads the banner with the new location even
     * without an orientation change.
     */
    private boolean myReloadPending = false;
    private Point myTempPoint = new Point();
    /**
     * Recomputed on each update() from the bottom bar width; when non-null it replaces the fixed
     * size in any non-landscape orientation.
     */
    private AdSizeInfo myAdaptiveBannerSize = null;

    /**
     * Used when no GL thread controller existed at start(); once the wait screen is shown, it
     * hooks the wait screen on the GL thread.
     */
    private EventListener onAfterLaunchWaitScreenShown = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            if (myIsDisposing) {
                return;
            }
            myApp.getGlThreadController().post(() -> {
                glStart();
                return null;
            });
        }
    };

    private EventListener onStop = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            if (!myIsStarted) {
                return;
            }
            // The app is now stopped, so validateActive() pauses.
            validateActive();
            // A stopped app drops its banner (see update()).
            update();
        }

    };

    private EventListener onStart = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            if (!myIsStarted) {
                return;
            }
            validateActive();
        }
    };

    /**
     * An open native window counts as paused in validateActive().
     */
    private EventListener onNativeWindowOpen = event -> validateActive();

    private EventListener onNativeWindowClose = event -> validateActive();

    /**
     * update() sees the new orientation and reloads the banner; updateStub() then resizes the
     * container and reapplies the stub font size.
     */
    private EventListener onOrientationChange = event -> {
        update();

        updateStub();
    };

    private EventListener onLicenseChange = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            if (myIsDisposing) {
                return;
            }
            update();
        }
    };

    private EventListener onLocationManagerChange = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            // Only a live banner carries a location in its request, so nothing needs reloading
            // otherwise.
            if (!myIsBannerRequested) {
                // we do not care
                return;
            }

            myReloadPending = true;
            update(); // the same as reload banner
        }
    };

    private EventListener onRemoteConfigChange = event -> {
    };

    /**
     * Registered in resume() and unregistered in pause(); each screen on/off change feeds
     * update(), which releases or requests the banner.
     */
    private BroadcastReceiver myScreenOnBroadcastReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                myIsScreenOn = true;
                update();
            }
            else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                myIsScreenOn = false;
                update();
            }
        }
    };
    /**
     * Current banner, or null when none exists; request() overwrites it without releasing, so
     * reloadBanner() releases first.
     */
    private BannerAd myAd;

    /**
     * Throws if the app has no ads container; falls back to the simple banner size when the
     * provider has no default size.
     */
    public BannerController(App app) {
        myApp = app;

        myContainer = myApp.getAdsContainer();
        if (myContainer == null) {
            throw new IllegalStateException("myContainer missing");
        }

        Host host = Host.geti();
        advertising = host.adProvider;

        myBannerSize = advertising.getDefaultBannerSize();
        if (myBannerSize == null) {
            myBannerSize = advertising.getSimpleBannerSize();
        }

        // One listener shared by every banner created in request(); release() detaches it.
        myAdListener = new IAdListener() {

            @Override
            public void onAdClicked() {
                Analytics.instance.logEvent("banner_ad_clicked", (java.util.Map<String, String>) null);
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", "banner");
                Host.geti().analytics.logEvent("AdClick", bundle);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                if (myIsDisposing) {
                    // do not react if disposing
                    return;
                }
                myIsLoaded = false;
                Logger.log(String.format("onAdFailedToLoad(%s)", message) + ", mediationAdapter=" + myAd.getMediationAdapterClassName());

                View stubView = myContainer.findViewById(R.id.stub);
                // myIsLoaded was just cleared, so the stub always becomes visible here.
                int visibility = myIsLoaded ? View.INVISIBLE : View.VISIBLE;
                stubView.setVisibility(visibility);
                myLastRequestFailed = true;
                // The retry runs request() with myLastRequestFailed already set, so the new banner
                // uses the default size, or the simple size if the provider has no default.
                if (myShowSimpleBannerFirst && myBannerSize == advertising.getSimpleBannerSize()) {
                    request();
                }
            }

            @Override
            public void onAdLeftApplication() {
                myApp.onAdLeftApplicationSignal.dispatch(null);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                if (myIsDisposing) {
                    // do not react if disposing
                    return;
                }
                myIsLoaded = true;
                Logger.log("BannerController.onAdLoaded(), mediationAdapter=" + myAd.getMediationAdapterClassName());
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", "banner");
                Host.geti().analytics.logEvent("AdImpression", bundle);

                show();
                View stubView = myContainer.findViewById(R.id.stub);
                // The loaded banner covers the container, so the stub is hidden.
                stubView.setVisibility(View.INVISIBLE);
            }
        };
    }

    private void show() {
        // do nothing
    }

    /**
     * Builds the request from the provider's builder: a location is attached only when the remote
     * flag ad_set_location is true and the selected location has coordinates. The non-personalized
     * flag is set when the launch fragment exists, reports isEea() false and GDPR consent is not
     * accepted; with no fragment, neither happens.
     */
    private IAdRequest buildAdRequest() {
        IAdRequestBuilder builder = advertising.createRequestBuilder();

        Host host = Host.geti();
        boolean isGps = host.getRemoteConfig().getBoolean("ad_set_location");
        LocationManager locationManager = host.getModel().getLocationManager();
        // A selected id with no entry gives null, and the request goes out without a location.
        LocationInfo info = LocationInfoCollection.get(locationManager.resolveId(locationManager.getSelectedId()));
        if (info != null) {
            LatLon loc = info.getLatLon();
            if (isGps && loc != null) {
                Location location = new Location("yowindow");
                location.setLatitude(loc.getLatitude());
                location.setLongitude(loc.getLongitude());
                location.setAccuracy(NativeBannerViewController.LOCATION_ACCURACY_IN_METERS);
                builder.setLocation(location);
            }
        }
        MainFragment launhActivityFragment = myApp.getLaunchActivityFragment();
        if (launhActivityFragment != null) {
            boolean isEea = launhActivityFragment.isEea();
            if (!isEea) {
                if (!myApp.getGdprController().isAccepted()) builder.setNonPersonalized();
            }
        }

        return builder.build();
    }

    /**
     * Runs on the GL thread; stores the wait screen's current transparency and subscribes to its
     * changes, which dispose() removes.
     */
    private void glStart() {
        if (myIsDisposing) {
            return;
        }
        myWaitScreen = myApp.getGlScreen().waitScreen;
        myWaitScreen.onTransparentChange.add(onWaitScreenVisibleChange);
        myIsWaitScreenTransparent = myWaitScreen.isTransparent();
    }

    /**
     * Undoes resume() in reverse: hides and pauses any banner, shows the stub, then unregisters
     * the screen receiver and the model listeners.
     */
    private void pause() {
        Logger.log("BannerController.pause(), myIsPaused=" + myIsPaused);
        if (myIsPaused) {
            return;
        }

        myIsPaused = true;
        if (myAd != null) {
            myAd.pause();
            myAd.setVisibility(View.INVISIBLE);
        }
        View stubView = myContainer.findViewById(R.id.stub);
        stubView.setVisibility(View.VISIBLE);

        Context context = AppContext.getInstance().getContext();
        // Safe to unregister only because the myIsPaused guard ensures resume() registered it
        // first.
        context.unregisterReceiver(myScreenOnBroadcastReceived);

        myApp.onOrientationChangeSignal.remove(onOrientationChange);
        Host.geti().getModel().getLicense().onChange.remove(onLicenseChange);
        Host.geti().getRemoteConfig().onChange.remove(onRemoteConfigChange);
        Host.geti().getModel().getLocationManager().onChange.remove(onLocationManagerChange);
    }

    /**
     * Requires myAd to be non-null. The listener is detached first so the destroyed banner no
     * longer reports back, and the view is removed from the container before destroy().
     */
    private void release() {
        myAd.setAdListener(null);
        myContainer.removeView(myAd.getView());
        myIsLoaded = false;
        myAd.destroy();
        myAd = null;
        View stubView = myContainer.findViewById(R.id.stub);
        stubView.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs with requestBanner(); clears the flag before destroying the banner.
     */
    private void releaseBanner() {
        if (!myIsBannerRequested) {
            throw new RuntimeException("myIsBannerRequested is false");
        }
        myIsBannerRequested = false;
        release();
    }

    /**
     * Replaces the banner while leaving myIsBannerRequested true.
     */
    private void reloadBanner() {
        if (myAd != null) {
            release();
        }
        request();
    }

    private void requestBanner() {
        if (myIsBannerRequested) {
            throw new RuntimeException("myIsBannerRequested is true");
        }
        myIsBannerRequested = true;
        request();
    }

    /**
     * Registers the screen receiver and the model listeners, shows any existing banner, and shows
     * the stub only while nothing is loaded. The final update() may request a banner.
     */
    private void resume() {
        Logger.log("BannerController.resume(), myIsPaused=" + myIsPaused);
        if (!myIsPaused) {
            return;
        }

        myIsPaused = false;

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        Context context = AppContext.getInstance().getContext();
        context.registerReceiver(myScreenOnBroadcastReceived, filter);

        Host.geti().getModel().getLocationManager().onChange.add(onLocationManagerChange);
        myApp.onOrientationChangeSignal.add(onOrientationChange);
        Host.geti().getModel().getLicense().onChange.add(onLicenseChange);
        Host.geti().getRemoteConfig().onChange.add(onRemoteConfigChange);

        if (myAd != null) {
            myAd.resume();
            myAd.setVisibility(View.VISIBLE);
        }

        View stubView = myContainer.findViewById(R.id.stub);
        int visibility = myIsLoaded ? View.GONE : View.VISIBLE;
        stubView.setVisibility(visibility);
        stubView.setOnClickListener(onNoAdsClick);

        update();
    }

    /**
     * Height choice, for example: in portrait with an adaptive size, the adaptive height wins; in
     * landscape with the default size chosen, the provider's context-based height of that size is
     * used; otherwise the fixed myBannerSize height. Nothing changes while ads are disabled.
     */
    private void updateAdContainerHeight() {
        if (myAdsEnabled) {
            int height = myBannerSize.height;
            AdSizeInfo defaultBanner = advertising.getDefaultBannerSize();
            if (defaultBanner != null && myBannerSize == defaultBanner) {
                height = defaultBanner.getHeight(myApp.getContext());
            }
            if (myAdaptiveBannerSize != null) {
                if (myOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                    height = myAdaptiveBannerSize.height;
                }
            }

            // do not resize if same
            if (myAdContainerHeight != height) {
                myAdContainerHeight = height;
                Logger.info("BannerController, adsContainer.height change, height=" + height);
                myContainer.findViewById(R.id.ads_container).getLayoutParams().height = myAdContainerHeight;
            }
        }
    }

    private void updateContainerVisibility() {
        // A license without ads hides the whole container.
        int visibility = myAdsEnabled ? View.VISIBLE : View.GONE;
        myContainer.setVisibility(visibility);
    }

    /**
     * Builds the stub label. With a 30 percent sale it reads "Sale! 30% off" in bold orange above
     * "Get Full Version"; with no sale it is just "Remove ads". The size is 16 in portrait and 14
     * otherwise.
     */
    private void updateStub() {
        updateAdContainerHeight();
        // button
        String button = Translator.get("Remove ads");
        String text = "";
        long discount = Host.geti().getRemoteConfig().getSalePercent();
        if (discount != 0) {
            text = Translator.format("Sale! {0}% off", "" + discount);
            button = Translator.get("Get Full Version");
        }
        int scaleSizeSp = 16;
        if (myOrientation != Configuration.ORIENTATION_PORTRAIT) {
            // reduce font size for landscape orientation
            scaleSizeSp = 14;
        }
        SpannableString ss = new SpannableString(text + "\n" + button);
        // The spans cover only the sale line, from 0 to text.length().
        if (!"".equals(text)) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(0xffffa70d), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            myRemoveTextView.setText(ss, TextView.BufferType.SPANNABLE);
        }
        else {
            myRemoveTextView.setText(button);
        }

        myRemoveTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleSizeSp);
    }

    /**
     * Paused means not started, a native window open, or the app stopped; pause() or resume() runs
     * only when this differs from the current state.
     */
    private void validateActive() {
        boolean isPaused = !myIsStarted || myApp.isNativeWindowOpen() || myApp.isStopped();
        if (myIsPaused == isPaused) {
            return;
        }

        if (isPaused) {
            pause();
        }
        else {
            resume();
        }
    }

    /**
     * Sets the disposing flag first so pending callbacks return early. A controller that was never
     * started subscribed to nothing, so it returns at once. Otherwise the banner is released,
     * pause() unsubscribes the model listeners, the app signals and the wait screen listener are
     * removed, and the references are nulled, after which getApp() returns null.
     */
    public void dispose() {
        Logger.info("BannerController.dispose()");
        myIsDisposing = true;
        if (!myIsStarted) {
            return;
        }

        if (myIsBannerRequested) {
            releaseBanner();
        }

        pause();

        myApp.onStartSignal.remove(onStart);
        myApp.onStopSignal.remove(onStop);
        myApp.onNativeWindowOpenSignal.remove(onNativeWindowOpen);
        myApp.onNativeWindowCloseSignal.remove(onNativeWindowClose);
        myIsDisposing = true;

        // Destroys any banner still held after releaseBanner().
        if (myAd != null) {
            release();
        }

        if (myWaitScreen != null) {
            myWaitScreen.onTransparentChange.remove(onWaitScreenVisibleChange);
        }

        myApp = null;
        myContainer = null;
        myRemoveTextView = null;
    }

    public App getApp() {
        return myApp;
    }

    public ViewGroup getContainer() {
        return myContainer;
    }

    public int getOrientation() {
        return myOrientation;
    }

    /**
     * Creates a new banner on each call and makes it myAd. Size, for example: portrait with policy
     * "always" picks the simple size, but a failed previous load forces the default size, and a
     * missing default falls back to simple. myBannerSize records that fixed size for the height
     * calculation, while the banner itself gets the adaptive size in portrait when one exists.
     */
    public void request() {
        final BannerAd banner = myAd = advertising.createBanner(myApp.getContext());

        // Huawei builds use a separate ad unit id.
        final String adUnitId = Distribution.store == StoreInfo.Store.HUAWEI ? "YOUR_HUAWEI_AD_UNIT_ID" : "YOUR_ADMOB_AD_UNIT_ID";
        banner.setAdUnitId(adUnitId);
        String policy = Host.geti().getRemoteConfig().getString("simple_banner_policy");
        boolean isPortrait = myOrientation != Configuration.ORIENTATION_LANDSCAPE;

        AdSizeInfo bannerSize = advertising.getDefaultBannerSize();
        if (isPortrait && ("always".equals(policy) || "condition".equals(policy) && myShowSimpleBannerFirst)) {
            bannerSize = advertising.getSimpleBannerSize();
        }

        if (myLastRequestFailed) {
            // after a failed request use the default size
            bannerSize = advertising.getDefaultBannerSize();
        }
        if (bannerSize == null) {
            bannerSize = advertising.getSimpleBannerSize();
        }

        myBannerSize = bannerSize;

        if (myAdaptiveBannerSize != null && myOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            banner.setBannerSize(myAdaptiveBannerSize);
        }
        else {
            banner.setBannerSize(bannerSize);
        }
        banner.setBannerId(BANNER_ID);
        banner.setAdListener(myAdListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A banner created while paused starts hidden and paused, matching what pause() does to an
        // existing one.
        if (myIsPaused) {
            banner.setVisibility(View.INVISIBLE);
            banner.pause();
        }
        myContainer.addView(banner.getView(), params);
        // Cleared before loading so a new failure can set it again.
        myLastRequestFailed = false;
        final IAdRequest adRequest = buildAdRequest();
        myIsLoaded = false;
        banner.loadAd(adRequest);
    }

    /**
     * During a sale, opens the sale offer unless the activity request code is 2; otherwise opens
     * remove ads.
     */
    private View.OnClickListener onNoAdsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = myApp.getContext();
            if (Host.geti().getRemoteConfig().getSalePercent() != 0) {
                if (myApp.getActivityRequestCode() != 2) {
                    PurchaseScreens.showSaleOffer(context, false);
                }
            }
            else {
                myApp.openRemoveAds(0);
            }
        }
    };

    /**
     * Posts to the main thread because update() checks that it runs there; the disposing check
     * runs after the hop, since dispose() may run in between.
     */
    private EventListener onWaitScreenVisibleChange = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
            myIsWaitScreenTransparent = myWaitScreen.isTransparent();
            AppContext.getInstance().mainThreadController.post(() -> {
                if (myIsDisposing) {
                    return null;
                }
                update();
                return null;
            });
        }
    };

    /**
     * Reads the current orientation and the remove-ads view, then subscribes to the app signals.
     * start() must precede update() and updateStub(), which use them.
     */
    public void start() {
        myIsStarted = true;
        Resources resources = myApp.getContext().getResources();
        Configuration config = resources.getConfiguration();
        myOrientation = config.orientation;
        myRemoveTextView = myApp.getRemoveAdsTextView();

        myApp.onStartSignal.add(onStart);
        myApp.onStopSignal.add(onStop);
        myApp.onNativeWindowOpenSignal.add(onNativeWindowOpen);
        myApp.onNativeWindowCloseSignal.add(onNativeWindowClose);

        // With a deferred resume, myIsPaused stays true and validateActive() below decides.
        if (!myApp.isResumeDeferred()) {
            resume();
        }
        update();
        validateActive();
        updateStub();
        // The wait screen is hooked on the GL thread now, or once its first display is signalled.
        if (myApp.getGlThreadController() != null) {
            myApp.getGlThreadController().post(() -> {
                glStart();
                return null;
            });
        }
        else {
            myApp.onAfterLaunchWaitScreenShownSignal.addOnce(onAfterLaunchWaitScreenShown);
        }
    }

    /**
     * Must run on the main thread. Ads are enabled for a free, non-trial license without no-ads.
     * For example, with ads enabled but the screen off, requested becomes false, and an existing
     * banner is released before returning. A reload happens only when the banner state did not
     * flip in this call and either a reload is pending or the orientation changed.
     */
    public void update() {
        AppContext.getInstance().mainThreadController.checkThread();
        Context context = myApp.getContext();
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        int orientation = config.orientation;
        boolean isOrientationChange = myOrientation != orientation;
        if (isOrientationChange) {
            myOrientation = orientation;
        }

        int bottomBarWidth = myApp.getBottomBar().getWidth();
        // The adaptive size follows the bottom bar's current width.
        myAdaptiveBannerSize = advertising.getAdaptiveBannerSize(context, bottomBarWidth);

        License license = Host.geti().getModel().getLicense();
        myAdsEnabled = license.isFree() && !license.isTrial();
        myAdsEnabled = myAdsEnabled && !license.isNoAds();

        updateContainerVisibility();
        updateAdContainerHeight();

        boolean isScreenOnOff = false;
        boolean requested = myAdsEnabled;
        if (DESTROY_BANNER_OFFSCREEN) {
            isScreenOnOff = !myIsScreenOn || myApp.isStopped();
            if (isScreenOnOff) {
                requested = false;
            }
        }

        if (TRACE) {
            Logger.log("update(), requested=" + requested);
        }

        boolean isBannerEnableChange = myIsBannerRequested != requested;
        if (isBannerEnableChange) {
            if (requested) {
                requestBanner();
            }
            else {
                releaseBanner();
            }
            // A freshly requested banner already uses the current orientation and location, so no
            // reload check follows a flip.
            return;
        }

        if (!myIsBannerRequested) {
            // we have nothing else to do
            return;
        }

        // it is time to decide reload or not reload banner

        boolean isReloadRequired = myReloadPending;
        // Cleared here so one location change causes exactly one reload.
        myReloadPending = false;

        if (!isReloadRequired) {
            // on orientation change
            isReloadRequired = isOrientationChange;
        }

        if (isReloadRequired) {
            reloadBanner();
        }
    }

}
