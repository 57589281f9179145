package yo.app.view.ads;

import rs.lib.mp.event.Event;

/**
 * The end of an ad load: errorCode is the ad network's code, -1 when the load succeeded.
 */
public final class AdLoadEvent extends Event {
    public int errorCode = -1;

    public AdLoadEvent() {
        super("adLoad");
    }
}
