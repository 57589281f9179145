// Stand-in for the GL renderer (not rebuilt here): its name, font context and GL thread, which is the main thread.
package rs.lib.mp.gl;

import core.base.AppContext;
import rs.lib.mp.gl.font.FontContext;
import rs.lib.mp.thread.ThreadController;

public final class Renderer {
    public final String name;
    public final FontContext fontContext = new FontContext();

    public Renderer(String name) {
        this.name = name;
    }

    public ThreadController getThreadController() {
        return AppContext.getInstance().mainThreadController;
    }
}
