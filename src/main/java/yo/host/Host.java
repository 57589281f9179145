/*
 * Creates the app-wide services once at startup and makes itself reachable through a static
 * instance. The constructor loads options and increments the launch count. It then builds the
 * remote config, model, ad provider, billing manager and controllers. Finally it posts
 * onLoadFinish to the main thread controller. Until onLoadFinish runs, runWhenLoaded queues
 * callbacks; after that, it runs them at once.
 */
package yo.host;

import java.util.ArrayList;
import java.util.List;

import common.base.billing.api.BillingManager;
import core.base.AppContext;
import core.base.ads.IAdProvider;
import rs.lib.mp.Analytics;
import rs.lib.mp.Logger;
import rs.lib.mp.thread.ThreadController;
import yo.host.ads.AdFactory;
import yo.host.appupdate.AppUpdateController;
import yo.host.billing.GoogleBillingManager;
import yo.host.billing.SubscriptionController;
import yo.host.model.Model;
import yo.host.model.options.GeneralOptions;
import yo.host.remote.RemoteConfig;
import yo.lib.model.repository.Options;

/**
 * The app singleton. It loads the options and counts the launch at once, and finishes loading on
 * the main thread, where the subscription is started and the waiting callbacks run.
 */
public final class Host {
    /**
     * Set by the constructor, so geti and getInstance return null until a Host has been built.
     */
    private static Host instance;

    public final ThreadController threadController;
    public final Analytics analytics = Analytics.instance;
    public final IAdProvider adProvider;
    public final SubscriptionController subscriptionController;
    public final AppUpdateController appUpdateController;
    private final RemoteConfig remoteConfig;
    private final Model model;
    private final BillingManager billingManager;
    private final List<Runnable> loadCallbacks = new ArrayList<>();
    private boolean loaded;

    public Host() {
        // Assigned before any service is built, so geti already returns this Host while the
        // services are being constructed.
        instance = this;
        threadController = AppContext.getInstance().mainThreadController;
        // Runs before the launch count is incremented and before any service is built.
        Options.load();
        GeneralOptions.incrementLaunchCount();
        remoteConfig = new RemoteConfig();
        model = new Model();
        adProvider = new AdFactory().createAdProvider();
        billingManager = new GoogleBillingManager();
        subscriptionController = new SubscriptionController();
        appUpdateController = new AppUpdateController();
        // Posted rather than called, so loading finishes on a later turn of the main thread's
        // loop, after the constructor has returned.
        threadController.post(this::onLoadFinish);
    }

    public static Host geti() {
        return instance;
    }

    public static Host getInstance() {
        return instance;
    }

    private void onLoadFinish() {
        Logger.log("Host loaded, launchCount=" + GeneralOptions.getLaunchCount());
        loaded = true;
        subscriptionController.start();
        // Runs the callbacks from a copy; because loaded is already true, a callback that calls
        // runWhenLoaded runs its new callback at once instead of adding to the list.
        for (Runnable callback : new ArrayList<>(loadCallbacks)) {
            callback.run();
        }
        loadCallbacks.clear();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Runs the callback now when the host is loaded, else once loading ends.
     */
    public void runWhenLoaded(Runnable callback) {
        // Example: a callback passed before onLoadFinish waits in the list, while one passed
        // afterwards runs immediately on the caller's thread.
        if (loaded) {
            callback.run();
            return;
        }
        loadCallbacks.add(callback);
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public Model getModel() {
        return model;
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }
}
