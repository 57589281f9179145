/*
 * Holds at most one native ad and runs at most one NativeSplashAdLoadTask at a time. load creates
 * the task, and the task's finish handler clears loadTask and dispatches onLoadFinish. The event
 * carries an errorCode only when the task failed. Closing the ad starts a new load. dispose
 * destroys the held ad and makes later loads do nothing.
 */
package yo.app.view.ads;

import android.content.Context;
import android.os.Bundle;

import core.base.ads.INativeAd;

import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;
import rs.lib.mp.task.TaskEvent;

import yo.activity.GdprController;
import yo.app.App;
import yo.host.Host;

public final class NativeSplashAdOwner {
	private INativeAd ad;
	/**
	 * The load task also reads this flag to destroy ads that arrive after dispose.
	 */
	private boolean isDisposing;
	public Signal<AdLoadEvent> onLoadFinish;
	public NativeSplashAdLoadTask loadTask;
	private final Context context;
	private final GdprController gdprController;

	public final INativeAd getAd() {
		return this.ad;
	}

	public final void setAd(INativeAd ad) {
		this.ad = ad;
	}

	public final boolean isDisposing() {
		return this.isDisposing;
	}

	public final void setDisposing(boolean isDisposing) {
		this.isDisposing = isDisposing;
	}

	public final Context getContext() {
		return this.context;
	}

	public final GdprController getGdprController() {
		return this.gdprController;
	}

	public final void load() {
		if (this.isDisposing) {
			return;
		}

		// Calling load while a task is running throws, so callers must check isLoading first.
		if (this.loadTask != null) {
			throw new IllegalStateException("loadTask is not null");
		}

		final NativeSplashAdLoadTask task = new NativeSplashAdLoadTask(this);
		task.onFinishSignal.add(new EventListener<TaskEvent>() {
			public final void onEvent(TaskEvent it) {
				// loadTask is cleared before dispatch, so onLoadFinish handlers can call load
				// again without hitting the exception above.
				loadTask = null;
				AdLoadError error = (AdLoadError) task.getError();
				AdLoadEvent event = new AdLoadEvent();
				// When there is no error, errorCode is left at its default.
				if (error != null) {
					event.errorCode = error.getCode();
				}

				NativeSplashAdOwner.this.onLoadFinish.dispatch(event);
			}
		});
		task.start();
		this.loadTask = task;
	}

	public final void onAdClosed() {
		load();
	}

	public final void onAdClicked() {
		Bundle params = new Bundle();
		params.putString("ad_type", "native");
		Host.getInstance().analytics.logEvent("AdClick", params);
	}

	public final boolean isLoaded() {
		// True only while an ad object is held; it says nothing about whether the ad has been
		// shown.
		return this.ad != null;
	}

	public final boolean isLoading() {
		return this.loadTask != null;
	}

	public final void dispose() {
		// The flag is set before the ad is destroyed, so a load that arrives during dispose
		// destroys its own ad.
		this.isDisposing = true;
		INativeAd currentAd = this.ad;
		if (currentAd != null) {
			currentAd.destroy();
		}

		this.ad = null;
	}

	public NativeSplashAdOwner(App app) {
		this.context = app.getContext();
		this.gdprController = app.getGdprController();
		this.onLoadFinish = new Signal<>();
	}
}
