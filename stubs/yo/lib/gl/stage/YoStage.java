// Stand-in for the GL landscape stage (not rebuilt here): keeps the state the app sets on it and draws nothing.
package yo.lib.gl.stage;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import rs.lib.mp.gl.Renderer;
import rs.lib.mp.gl.font.FontStyle;
import rs.lib.mp.thread.ThreadController;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.gl.ui.screen.wait.WaitScreen;

public class YoStage {
    public final Signal<Event> onLandscapeChange = new Signal<>();
    public final WaitScreen waitScreen = new WaitScreen();
    public FontStyle mediumFontStyle;
    public FontStyle smallFontStyle;
    private final Renderer renderer = new Renderer("stage");
    private final YoStageModel model = new YoStageModel();
    private Landscape landscape;
    private boolean play = true;
    private boolean parallaxEnabled = true;
    private float parallaxX;
    private float parallaxY;

    public void init() {
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public ThreadController getThreadController() {
        return renderer.getThreadController();
    }

    public YoStageModel getModel() {
        return model;
    }

    public Landscape getLandscape() {
        return landscape;
    }

    public void setLandscape(Landscape landscape) {
        this.landscape = landscape;
        onLandscapeChange.dispatch(new Event("landscapeChange"));
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isParallaxEnabled() {
        return parallaxEnabled;
    }

    public void setParallaxEnabled(boolean parallaxEnabled) {
        this.parallaxEnabled = parallaxEnabled;
    }

    public void setParallaxRotation(float x, float y) {
        parallaxX = x;
        parallaxY = y;
    }

    public float getParallaxX() {
        return parallaxX;
    }

    public float getParallaxY() {
        return parallaxY;
    }
}
