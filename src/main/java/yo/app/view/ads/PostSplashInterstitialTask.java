/*
 * Loads one interstitial for display after the splash screen, with a 5000 ms default timeout. Each
 * outcome is logged under post_splash_interstitial_load with the result loaded, failed or timeout.
 * doStart creates the interstitial, builds a request with consent and location settings, starts
 * the timer and loads. The first of loaded, failed or timeout finishes the task, and isFinished
 * checks make the other two do nothing. doFinish detaches the load listener and stops the timer.
 * After a successful load, showAd installs a new listener that runs the caller's callback when the
 * ad closes or the user leaves the app.
 */
package yo.app.view.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import core.base.ads.IAdListener;
import core.base.ads.IAdProvider;
import core.base.ads.IAdRequest;
import core.base.ads.IAdRequestBuilder;
import core.base.ads.Interstitial;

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
import yo.app.App;
import yo.host.Host;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

public final class PostSplashInterstitialTask extends Task {
	private Interstitial interstitial;
	private Timer timeoutTimer;
	public long timeoutMs;
	private final App app;
	private final EventListener<Event> timeoutTick;
	private final IAdListener adListener;

	public PostSplashInterstitialTask(App app) {
		super();

		this.app = app;
		// The default timeout is 5000 ms. Set timeoutMs before start to change it, because doStart
		// reads it when it creates the timer.
		this.timeoutMs = 5000L;

		this.timeoutTick = new EventListener<Event>() {
			public void onEvent(Event e) {
				Logger.log("PsiLoadTask.timeout()");
				errorFinish(new RsError("timeout", Translator.translate("Error")));

				Map<String, String> params = new HashMap<>();

				params.put("result", "timeout");

				Analytics.instance.logEvent("post_splash_interstitial_load", params);

			}
		};
		this.adListener = new IAdListener() {
			public void onAdFailedToLoad(final int errorCode, String internalMessage) {
				Logger.warn("PsiLoadTask.onAdFailedToLoad()");

				// Nothing is logged or finished if the timeout has already ended the task.
				if (isFinished()) {
					return;
				}

				Map<String, String> params = new HashMap<>();
				params.put("result", "failed");
				Analytics.instance.logEvent("post_splash_interstitial_load", params);

				errorFinish(new RsError("error", Translator.translate("Error")));
			}

			public void onAdLoaded() {
				super.onAdLoaded();
				Logger.log("PsiLoadTask.onAdLoaded()");

				// A load that arrives after the timeout is not logged and does not finish the task
				// again.
				if (isFinished()) {
					return;
				}

				Map<String, String> params = new HashMap<>();
				params.put("result", "loaded");
				Analytics.instance.logEvent("post_splash_interstitial_load", params);
				done();
			}
		};
	}

	/**
	 * Valid only after start, because the interstitial field is null until doStart runs.
	 */
	public final boolean isAdLoaded() {
		return interstitial.isLoaded();
	}

	public final void showAd(final Runnable callback) {
		Interstitial current = interstitial;

		Logger.log("PsiLoadTask.showAd(), loaded=" + current.isLoaded());

		// Showing requires a finished, successful load; otherwise it throws before any listener is
		// attached.
		if (!current.isLoaded()) {
			throw new IllegalStateException("Interstitial is not loaded");
		}

		// This listener replaces the one doFinish cleared, so display events no longer reach the
		// load logic.
		current.setAdListener(new IAdListener() {
			public void onAdLeftApplication() {
				Logger.log("PsiLoadTask.onAdLeftApplication()");
				// The callback runs when the user leaves the app and also when the ad closes, so
				// the caller moves on in either case.
				callback.run();
			}

			public void onAdClosed() {
				Logger.log("PsiLoadTask.adClosed()");
				callback.run();
			}

			public void onAdOpened() {
				Logger.log("PsiLoadTask.onAdOpened()");
			}

			public void onAdImpression() {
				Logger.log("PsiLoadTask.onAdImpression()");
				Bundle params = new Bundle();
				params.putString("ad_type", "interstitial");
				Host.getInstance().analytics.logEvent("AdImpression", params);
			}

			public void onAdClicked() {
				Analytics.instance.logEvent("interstitial_ad_clicked", (Map<String, String>) null);

				Bundle params = new Bundle();
				params.putString("ad_type", "interstitial");
				Host.getInstance().analytics.logEvent("AdClick", params);
			}
		});
		Logger.log("PsiLoadTask, before show()");
		current.show();
	}

	@Override
	protected void doFinish(TaskEvent e) {
		Logger.log("PsiInterstitialTask.doFinish()");

		// Removing the load listener keeps late load callbacks from reaching the finished task.
		interstitial.setAdListener(null);

		Timer timer = timeoutTimer;
		timer.onTick.remove(this.timeoutTick);
		timer.stop();
	}

	@Override
	protected void doStart() {
		Logger.log("PsiInterstitialTask.doStart()");
		Context context = app.getContext();

		IAdProvider adProvider = Host.getInstance().adProvider;
		interstitial = adProvider.createInterstitial(context);

		interstitial.setAdUnitId("YOUR_POST_SPLASH_INTERSTITIAL_AD_UNIT_ID");
		interstitial.setAdListener(adListener);
		IAdRequestBuilder adRequestBuilder = Host.getInstance().adProvider.createRequestBuilder();

		GdprController gdprController = app.getGdprController();

		// A null controller keeps the request personalized.
		if (gdprController != null && !gdprController.isAccepted()) {
			adRequestBuilder.setNonPersonalized();
		}

		// Requires a selected location; a null id throws. Coordinates are attached only when the
		// ad_set_location setting allows it.
		LocationManager locationModel = Host.getInstance().getModel().getLocationManager();
		String locationId = locationModel.resolveId(locationModel.getSelectedId());

		Objects.requireNonNull(locationId);

		LatLon location = LocationInfoCollection.get(locationId).getLatLon();
		if (location != null && Host.getInstance().getRemoteConfig().getBoolean("ad_set_location")) {
			Location bareLocation = new Location("exampleapp");
			bareLocation.setLatitude(location.getLatitude());
			bareLocation.setLongitude(location.getLongitude());
			bareLocation.setAccuracy(NativeBannerViewController.LOCATION_ACCURACY_IN_METERS);
			adRequestBuilder.setLocation(bareLocation);
		}

		// The timer is armed before loadAd, so a slow load is cut off after timeoutMs and finishes
		// with the timeout error.
		Timer timer = new Timer(this.timeoutMs, 1);
		this.timeoutTimer = timer;
		timer.onTick.add(this.timeoutTick);

		timer.start();
		IAdRequest adRequest = adRequestBuilder.build();

		interstitial.loadAd(adRequest);
	}
}
