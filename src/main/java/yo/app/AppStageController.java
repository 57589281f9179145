/*
 * The stage controller for the main screen: it makes a plain YoStage, takes the parallax
 * controller it is given, and logs landscape changes and applied settings.
 */
package yo.app;

import rs.lib.mp.Logger;
import yo.host.parallax.ParallaxController;
import yo.host.stage.YoStageController;
import yo.lib.gl.stage.YoStage;

/**
 * The main screen's stage controller, with the device tilt as its parallax source.
 */
public final class AppStageController extends YoStageController {
    public AppStageController(ParallaxController parallaxController) {
        // The stage is made here in the constructor, so it already exists when the parallax
        // controller is set.
        stage = createStage();
        setParallaxController(parallaxController);
    }

    @Override
    protected YoStage createStage() {
        return new YoStage();
    }

    @Override
    protected void onLandscapeChanged() {
        Logger.log("AppStageController.onLandscapeChanged()");
    }

    @Override
    protected void onSettingsApplied() {
        // Reads the stage's model, which relies on the stage made in the constructor.
        Logger.log("AppStageController.onSettingsApplied(), fun=" + stage.getModel().isFun());
    }
}
