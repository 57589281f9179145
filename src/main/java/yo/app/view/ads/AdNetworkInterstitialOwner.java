package yo.app.view.ads;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;

/**
 * Owns an ad network's interstitial: loads it, shows it and tells when it closes.
 */
public abstract class AdNetworkInterstitialOwner {
    public final Signal<Event> onClosed = new Signal<>();
    public final Signal<AdLoadEvent> onLoadFinish = new Signal<>();
    protected boolean myIsReady;
    protected boolean myIsDisposing;

    public abstract void dispose();

    public abstract boolean isLoaded();

    public abstract boolean isLoading();

    public abstract void load();

    public abstract void show();
}
