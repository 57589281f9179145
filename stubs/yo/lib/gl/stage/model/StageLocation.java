// Stand-in for the renderer's location model (not rebuilt here): its thread is the main thread.
package yo.lib.gl.stage.model;

import core.base.AppContext;
import rs.lib.mp.thread.ThreadController;

public final class StageLocation {
    public ThreadController getThreadController() {
        return AppContext.getInstance().mainThreadController;
    }
}
