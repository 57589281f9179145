// Stand-in for the renderer's landscape (not rebuilt here): it only sends host events.
package yo.lib.gl.stage.landscape;

import rs.lib.mp.event.Signal;

public final class Landscape {
    public final Signal<LandscapeHostEvent> onHostEvent = new Signal<>();
}
