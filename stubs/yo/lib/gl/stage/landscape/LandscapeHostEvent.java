// Stand-in for the renderer's landscape host event (not rebuilt here): a request of the landscape to the app.
package yo.lib.gl.stage.landscape;

import rs.lib.mp.event.Event;

public final class LandscapeHostEvent extends Event {
    public LandscapeHostEvent(String type) {
        super(type);
    }

    public String getType() {
        return type;
    }
}
