// Stand-in for the renderer's wait screen (not rebuilt here): its transparency and the signal of its change.
package yo.lib.gl.ui.screen.wait;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;

public final class WaitScreen {
    public final Signal<Event> onTransparentChange = new Signal<>();
    private boolean transparent;

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        if (this.transparent == transparent) {
            return;
        }
        this.transparent = transparent;
        onTransparentChange.dispatch(new Event("transparent"));
    }
}
