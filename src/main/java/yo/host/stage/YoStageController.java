/*
 * Manages a YoStage alongside the host. initialize sets up the stage's fonts and subscribes to
 * landscape and parallax events. startOptionsListening applies user and remote settings now and on
 * every options change. requestPause and releasePause count nested pause requests, and dispose
 * removes every listener. Subclasses create the stage and react when settings are applied or the
 * landscape changes. Settings and parallax updates are posted to the stage's or location's thread
 * controller instead of being applied on the caller's thread.
 */
package yo.host.stage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import core.base.AppContext;
import java.util.Objects;

import rs.lib.mp.Logger;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.geom.Vector2;
import rs.lib.mp.gl.font.FontManager;
import rs.lib.mp.gl.font.FontStyleProvider;

import yo.host.Host;
import yo.host.parallax.ParallaxController;
import yo.host.remote.RemoteConfig;
import yo.host.settings.general.GeneralSettings;
import yo.host.ui.alarm.AlarmListActivity;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapeHostEvent;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.model.repository.Options;

public abstract class YoStageController {
	/**
	 * Set by dispose and never cleared.
	 */
	protected boolean disposed;
	protected YoStage stage;
	protected abstract void onLandscapeChanged();
	/**
	 * The landscape currently subscribed to for host events, kept so the listener can be removed
	 * from it when the landscape changes or on dispose.
	 */
	private Landscape landscape;
	private boolean initialized;
    private ParallaxController parallaxController;

    protected abstract void onSettingsApplied();

	/**
	 * Reapplies settings on every options change, and does nothing once dispose has cleared the
	 * stage.
	 */
	private EventListener optionsListener = new EventListener<Event>() {
		@Override
		public void onEvent(Event e) {
			if (YoStageController.this.stage == null) return;
			applyOptions();
		}
	};

    private EventListener parallaxListener = new EventListener<Event>() {
        @Override
        public void onEvent(Event e) {
            // Parallax changes are moved onto the location's thread controller before they touch
            // the stage.
            stage.getModel().getLocation().getThreadController().post(this::onParallaxChanged);
        }

        private void onParallaxChanged() {
            updateParallax();
        }
    };

    private EventListener landscapeChangeListener = new EventListener<Event>() {
		@Override
		public void onEvent(Event e) {
			// Moves the host-event subscription from the previous landscape to the stage's current
			// one, which can be null, and only then notifies the subclass.
			if (landscape != null)
				landscape.onHostEvent.remove(landscapeHostListener);

			landscape = stage.getLandscape();
			
			if (landscape != null)
				landscape.onHostEvent.add(landscapeHostListener);

			onLandscapeChanged();
		}
	};

	/**
	 * Only the openAlarmClock event is handled. It opens the alarm list and clears any activities
	 * above an existing instance of it.
	 */
	private EventListener landscapeHostListener = e -> {
        LandscapeHostEvent event = (LandscapeHostEvent)e;
        Logger.log("onLandscapeHostEvent(), e.type=" + event.getType());
        Context context = AppContext.getInstance().getContext();
        if (Objects.equals(event.getType(), "openAlarmClock")) {
            Intent intent = new Intent(context, AlarmListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                // a context that is not an activity needs a new task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
	};

    /**
     * counts of requests to pause and resume
     */
    private int pauseCounter = 0;

    /**
     * Runs on the stage thread, writes the computed values into the stage model and then notifies
     * the subclass.
     */
    private void applySettings(boolean fun, boolean animatePhotoLandscapes, float medMaskPercent) {
		YoStageModel m = stage.getModel();
		m.setFun(fun);
        m.setAnimatePhotoLandscapes(animatePhotoLandscapes);
		m.medMaskPercent = medMaskPercent;
		onSettingsApplied();
	}

	/**
	 * Reads the settings on the calling thread, then posts applySettings to the stage thread.
	 * Photo landscape animation needs both the remote flag and the user setting, so a remote true
	 * with a user false gives false.
	 */
	private void applyOptions() {
        RemoteConfig remoteConfig = Host.getInstance().getRemoteConfig();
        boolean fun = GeneralSettings.isFun();
        boolean animatePhotoLandscapes = remoteConfig.getBoolean("photo_landscape_magic_parallax") && GeneralSettings.isPhotoLandscapeAnimationEnabled();
        float medMaskPercent = remoteConfig.getMedMaskPercent();
        this.stage.getThreadController().post(() -> applySettings(fun, animatePhotoLandscapes, medMaskPercent));
	}

	protected abstract YoStage createStage();

    /**
     * With parallax disabled the rotation is reset to zero even while paused. When it is enabled,
     * rotation is applied only while the stage plays, so a paused stage keeps its last rotation.
     */
    private void updateParallax() {
        Vector2 rotation = parallaxController.getRotation();
        if (!stage.isParallaxEnabled()) {
            stage.setParallaxRotation(0, 0);
            return;
        }
        if (!stage.isPlay()) return;

        stage.setParallaxRotation(rotation.x, rotation.y);
    }

    /**
     * Parallax is applied once here, so the stage does not wait for the first change from the
     * parallax controller.
     */
    public void initialize() {
		initialized = true;
		// The stage field must already be non-null when this is called.
		stage.init();

        // A style provider built on the renderer's font manager is installed, and its medium and
        // small styles are copied onto the stage.
        FontManager fontSource = stage.getRenderer().fontContext.getFontManager();
        FontStyleProvider fontStyles = new StageFontStyleProvider(fontSource);
        fontSource.setStyleProvider(fontStyles);
        stage.mediumFontStyle = fontStyles.getMediumFontStyle();
        stage.smallFontStyle = fontStyles.getSmallFontStyle();
        stage.onLandscapeChange.add(landscapeChangeListener);

        // Parallax is hooked only if a controller was set beforehand, so setParallaxController
        // must be called before initialize.
        if (parallaxController != null) {
            updateParallax();
            parallaxController.onChange.add(parallaxListener);
        }
    }

	/**
	 * A second call returns early because the stage is already null. The options listener is
	 * removed if it is still registered.
	 */
	public void dispose() {
		// The flag is set even when there is no stage to release.
		disposed = true;
		YoStage stage = this.stage;
		if(stage == null) return;
		stage.onLandscapeChange.remove(landscapeChangeListener);
		if (landscape != null) {
			landscape.onHostEvent.remove(landscapeHostListener);
			landscape = null;
		}
        if (parallaxController != null) {
            parallaxController.onChange.remove(parallaxListener);
            parallaxController = null;
        }
		if (Options.getRead().onChange.has(optionsListener)) {
			Options.getRead().onChange.remove(optionsListener);
		}
		this.stage = null;
	}

	public YoStage getStage() {
		return stage;
	}

	/**
	 * Always calls createStage; it neither stores the result nor checks the existing stage field.
	 */
	public YoStage getOrCreateStage() {
		return createStage();
	}

	public void startOptionsListening() {
		// Settings are applied once up front so the stage does not wait for the first options
		// change.
		applyOptions();
		Options.getRead().onChange.add(optionsListener);
	}

	public void releasePause() {
		// When a stage exists, this must run on the stage's thread.
		if (stage != null) stage.getThreadController().checkThread();
		pauseCounter--;
        Logger.log("releasePause(), myPauseCounter=" + pauseCounter);
		// Play resumes only when the count reaches zero or below. For example, two requests
		// followed by one release leave the count at 1, and the stage stays paused.
		if (pauseCounter <= 0) {
			if (stage != null) {
				stage.setPlay(true);
			} else {
				Logger.warn("YoStageController.releasePause(), YoStage missing");
			}
		}
	}

	public void requestPause()  {
		// The stage is paused on each request while the count is not negative. From -1, after an
		// extra release, a request only brings the count back to 0 and does not pause.
		if (pauseCounter >= 0){
			if (stage != null) {
				stage.setPlay(false);
			} else {
				Logger.warn("YoStageController.requestPause(), YoStage missing");
			}
		}
        pauseCounter++;
        Logger.log("requestPause(), myPauseCounter=" + pauseCounter);
	}

    /**
     * Only has an effect on event subscription if called before initialize, and dispose clears it.
     */
    public void setParallaxController(ParallaxController parallaxController) {
       this.parallaxController = parallaxController;
    }
}
