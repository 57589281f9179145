/*
 * Loads one native ad for a NativeSplashAdOwner as a Task and stores the result on the owner.
 * doStart arms an optional timeout, builds a loader with a native-ad listener and an ad listener,
 * and sends a request that carries location and consent settings. The task ends in one of three
 * ways: done when an ad arrives, errorFinish with an AdLoadError on failure, or errorFinish with a
 * timeout RsError. doFinish stops the timer. Clicks and closes go to the owner, which logs them or
 * reloads.
 */
package yo.app.view.ads;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;
import java.util.Map;

import core.base.ads.IAdListener;
import core.base.ads.IAdLoader;
import core.base.ads.IAdLoaderBuilder;
import core.base.ads.IAdRequest;
import core.base.ads.IAdRequestBuilder;
import core.base.ads.INativeAd;
import core.base.ads.INativeAdLoadedListener;

import rs.lib.mp.Analytics;
import rs.lib.mp.Logger;
import rs.lib.mp.RsError;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.geo.LatLon;
import rs.lib.mp.locale.Translator;
import rs.lib.mp.task.Task;
import rs.lib.mp.task.TaskEvent;
import rs.lib.mp.time.Timer;

import yo.activity.GdprController;
import yo.host.Host;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

public final class NativeSplashAdLoadTask extends Task {
	private final NativeSplashAdOwner owner;
	private IAdLoader adLoader;
	/**
	 * Fires when the timeout timer ticks and finishes the task with a timeout error.
	 */
	private final EventListener<Event> timeoutTick;

	public final IAdListener getAdListener() {
		return this.adListener;
	}

	/**
	 * Replacing the listener takes effect only before start, because doStart reads the field when
	 * it builds the loader.
	 */
	public final void setAdListener(IAdListener adListener) {
		this.adListener = adListener;
	}

	private IAdListener adListener;
	/**
	 * A value of 0, the field default, means no timer is created. It must be set before start.
	 */
	public long timeoutMs;
	private Timer timeoutTimer;

	public NativeSplashAdLoadTask(NativeSplashAdOwner owner) {
		super();
		this.owner = owner;
		this.timeoutTick = new EventListener<Event>() {
			public void onEvent(Event e) {
				Logger.log("NativeSplashAdLoadTask.timeout()");
				errorFinish(new RsError("timeout", Translator.translate("Error")));
				Map<String, String> params = new HashMap<>();
				params.put("result", "timeout");
				Analytics.instance.logEvent("post_splash_interstitial_load", params);
			}
		};
		this.adListener = new IAdListener() {
			public void onAdClicked() {
				owner.onAdClicked();
			}

			public void onAdClosed() {
				owner.onAdClosed();
			}

			public void onAdFailedToLoad(final int errorCode, String internalMessage) {
				// The task ignores failures once it has been cancelled or has finished, for
				// example after a timeout has already ended it.
				if (isCancelled()) {
					return;
				}
				if (isFinished()) {
					return;
				}
				Logger.warn("Admob.native.onAdFailedToLoad(), errorCode=" + errorCode);
				AdLoadError error = new AdLoadError(errorCode);
				errorFinish(error);
			}
		};
	}

	@Override
	protected void doFinish(TaskEvent e) {
		Logger.log("NativeSplashAdLoadTask.doFinish()");

		// This uses the same guard as doStart, so the timer is touched only when it was created.
		if (this.timeoutMs != 0L) {
			Timer timer = this.timeoutTimer;
			timer.onTick.remove(this.timeoutTick);
			timer.stop();
		}
	}

	@Override
	protected void doStart() {
		Logger.log("NativeSplashAdLoadTask.doStart()");
		Context context = owner.getContext();
		// The timer starts before the request is built, so the time spent building the request
		// counts toward the timeout.
		if (this.timeoutMs != 0L) {
			Timer timer = new Timer(this.timeoutMs, 1);
			this.timeoutTimer = timer;
			timer.onTick.add(this.timeoutTick);
			timer.start();
		}

		IAdLoaderBuilder nativeBuilder = Host.getInstance().adProvider.createAdLoaderBuilder(context, "YOUR_NATIVE_AD_UNIT_ID").setNativeAdListener(new INativeAdLoadedListener() {
			public final void onNativeAdLoaded(INativeAd nativeAd) {
				Logger.log("Admob.onUnifiedNativeAdLoaded()");
				// Once cancelled or finished (for example after a timeout), the new ad is destroyed
				// and the owner keeps its ad; done() must not run a second time.
				if (isCancelled()) {
					nativeAd.destroy();
					return;
				}
				if (isFinished()) {
					nativeAd.destroy();
					return;
				}

				// The owner's previous ad is destroyed before the new one is handled.
				INativeAd previousAd = owner.getAd();
				if (previousAd != null) {
					previousAd.destroy();
				}

				// An owner that is being disposed gets no new ad, but the task still completes
				// successfully.
				if (owner.isDisposing()) {
					nativeAd.destroy();
				} else {
					owner.setAd(nativeAd);
				}

				done();
			}
		});
		IAdLoaderBuilder loaderBuilder = nativeBuilder.setAdListener(this.adListener);
		IAdRequestBuilder adRequestBuilder = Host.getInstance().adProvider.createRequestBuilder();

		LocationManager locationModel = Host.getInstance().getModel().getLocationManager();
		String locationId = locationModel.resolveId(locationModel.getSelectedId());

		// A selected location that resolves to null leaves the request without coordinates.
		if (locationId != null) {
			// Coordinates are added only when the remote ad_set_location flag is true and the
			// location has a LatLon.
			boolean locationAllowed = Host.getInstance().getRemoteConfig().getBoolean("ad_set_location");
			LatLon location = LocationInfoCollection.get(locationId).getLatLon();
			if (locationAllowed && location != null) {
				Location bareLocation = new Location("exampleapp");
				bareLocation.setLatitude(location.getLatitude());
				bareLocation.setLongitude(location.getLongitude());
				bareLocation.setAccuracy(NativeBannerViewController.LOCATION_ACCURACY_IN_METERS);
				adRequestBuilder.setLocation(bareLocation);
			}
		}

		GdprController gdprController = owner.getGdprController();

		// A null controller keeps the request personalized.
		if (gdprController != null && !gdprController.isAccepted()) {
			adRequestBuilder.setNonPersonalized();
		}
		IAdLoader adLoader = loaderBuilder.build();
		IAdRequest adRequest = adRequestBuilder.build();
		adLoader.loadAd(adRequest);
		this.adLoader = adLoader;
	}

	@Override
	protected void doCancel() { }
}
