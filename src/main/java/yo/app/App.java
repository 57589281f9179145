/*
 * Ties the main screen's stage and ad controllers to the fragment's lifecycle. The constructor
 * finds the views, builds the parallax and stage controllers, then builds the ad controllers,
 * which take either this App or the fragment. start runs parallax every time but starts the
 * banner, exit and interstitial controllers only on the first call; stop halts parallax, and
 * dispose frees the controllers. Signals let other code follow start, stop, orientation changes
 * and native windows opening or closing, and nativeWindowCount tells whether a native window
 * covers the screen.
 */
package yo.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import rs.lib.mp.thread.ThreadController;
import yo.activity.ActivityFragment;
import yo.activity.GdprController;
import yo.activity.MainFragment;
import yo.app.view.ads.BannerController;
import yo.app.view.ads.ExitAdController;
import yo.app.view.ads.InterstitialController;
import yo.app.view.ads.NativeInterstitialController;
import yo.app.view.ads.NativeSplashAdOwner;
import yo.host.billing.PurchaseScreens;
import yo.host.parallax.ParallaxController;
import yo.lib.gl.stage.YoStage;

/**
 * The main screen's app: the landscape stage and the ads over it, started and stopped with the
 * screen.
 */
public final class App {
    public final Signal<Event> onStartSignal = new Signal<>();
    public final Signal<Event> onStopSignal = new Signal<>();
    public final Signal<Event> onNativeWindowOpenSignal = new Signal<>();
    public final Signal<Event> onNativeWindowCloseSignal = new Signal<>();
    public final Signal<Event> onOrientationChangeSignal = new Signal<>();
    public final Signal<Event> onAdLeftApplicationSignal = new Signal<>();
    public final Signal<Event> onAfterLaunchWaitScreenShownSignal = new Signal<>();

    private final MainFragment fragment;
    private final ViewGroup adsContainer;
    private final View bottomBar;
    private final TextView removeAdsTextView;
    private final GdprController gdprController = new GdprController();
    private final ParallaxController parallaxController;
    private final AppStageController stageController;
    private final NativeSplashAdOwner nativeSplashAdOwner;
    private final NativeInterstitialController nativeSplashAdController;
    private final ExitAdController exitAdController;
    private final InterstitialController interstitialController;
    private final BannerController bannerController;
    /**
     * Turns true on the first start and is never cleared, so the ad controllers start once per App
     * even across repeated stop and start.
     */
    private boolean started;
    /**
     * True until the first start, so isStopped reports true before the screen has ever started.
     */
    private boolean stopped = true;
    private boolean disposed;
    /**
     * Number of native windows open over the screen. Example: two opens and one close leave 1, so
     * isNativeWindowOpen stays true.
     */
    private int nativeWindowCount;

    public App(MainFragment fragment, View root) {
        this.fragment = fragment;
        adsContainer = root.findViewById(R.id.ads_container);
        bottomBar = root.findViewById(R.id.bottom_bar);
        removeAdsTextView = root.findViewById(R.id.remove_ads_text);
        parallaxController = new ParallaxController(getContext());
        stageController = new AppStageController(parallaxController);
        stageController.initialize();
        stageController.startOptionsListening();
        nativeSplashAdOwner = new NativeSplashAdOwner(this);
        nativeSplashAdController = new NativeInterstitialController(fragment);
        exitAdController = new ExitAdController(fragment);
        interstitialController = new InterstitialController(this);
        bannerController = new BannerController(this);
    }

    public void start() {
        // Cleared before parallax starts and before onStartSignal fires, so listeners already see
        // isStopped as false.
        stopped = false;
        parallaxController.start();
        if (!started) {
            started = true;
            bannerController.start();
            exitAdController.start();
            interstitialController.start();
        }
        onStartSignal.dispatch(new Event("start"));
    }

    public void stop() {
        // Set before onStopSignal is dispatched, so listeners already see isStopped as true.
        stopped = true;
        parallaxController.stop();
        onStopSignal.dispatch(new Event("stop"));
    }

    public void dispose() {
        // Set first, so isDisposed is already true while each controller is being disposed.
        disposed = true;
        bannerController.dispose();
        interstitialController.dispose();
        exitAdController.dispose();
        nativeSplashAdController.dispose();
        nativeSplashAdOwner.dispose();
        stageController.dispose();
    }

    public boolean onBackPressed() {
        // The back press is consumed only while the native splash ad is loaded; the exit ad's
        // dialog then opens, and true tells the activity to stop there. Otherwise false lets the
        // activity go back.
        if (!nativeSplashAdOwner.isLoaded()) {
            return false;
        }
        exitAdController.openDialog();
        return true;
    }

    public void onNativeWindowOpen() {
        nativeWindowCount++;
        onNativeWindowOpenSignal.dispatch(new Event("open"));
    }

    public void onNativeWindowClose() {
        nativeWindowCount--;
        onNativeWindowCloseSignal.dispatch(new Event("close"));
    }

    public void openRemoveAds(int pageIndex) {
        // pageIndex is passed straight to the remove-ads purchase screen, which is opened with the
        // activity as its context.
        PurchaseScreens.showRemoveAds(getContext(), pageIndex);
    }

    public Context getContext() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // fails before attach and after detach.
        return fragment.requireActivity();
    }

    public ActivityFragment getFragment() {
        return fragment;
    }

    public MainFragment getLaunchActivityFragment() {
        // The same fragment as getFragment, typed as MainFragment.
        return fragment;
    }

    public GdprController getGdprController() {
        return gdprController;
    }

    public ViewGroup getAdsContainer() {
        return adsContainer;
    }

    public View getBottomBar() {
        return bottomBar;
    }

    public TextView getRemoveAdsTextView() {
        return removeAdsTextView;
    }

    public ThreadController getGlThreadController() {
        // Read from the stage controller's stage on each call rather than kept.
        return stageController.getStage().getThreadController();
    }

    public YoStage getGlScreen() {
        return stageController.getStage();
    }

    public AppStageController getStageController() {
        return stageController;
    }

    public NativeSplashAdOwner getNativeSplashAdOwner() {
        return nativeSplashAdOwner;
    }

    public NativeInterstitialController getNativeSplashAdController() {
        return nativeSplashAdController;
    }

    public InterstitialController getInterstitialController() {
        return interstitialController;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isNativeWindowOpen() {
        return nativeWindowCount > 0;
    }

    public boolean isModalOpen() {
        // A modal counts as open exactly when a native window is open.
        return isNativeWindowOpen();
    }

    /**
     * The main screen has no launch splash, so its resume is never deferred.
     */
    public boolean isResumeDeferred() {
        return false;
    }

    /**
     * The request code that the main screen was opened with, -1 when none.
     */
    public int getActivityRequestCode() {
        // Reads the int extra "requestCode" from the activity's intent; for example, an intent
        // without that extra gives -1.
        return fragment.requireActivity().getIntent().getIntExtra("requestCode", -1);
    }
}
