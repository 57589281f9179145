/*
 * Keeps one interstitial ad from the host's ad provider, creating it on the first load and reusing
 * it for later loads. Its listener turns ad events into analytics and into the onLoadFinish and
 * onClosed signals, and it uses the myIsReady and myIsDisposing flags inherited from
 * AdNetworkInterstitialOwner. Closing an ad clears the ready flag, dispatches onClosed and starts
 * the next load, so an ad is normally prepared for the next show. After dispose, load does nothing
 * and show throws.
 */
package yo.app.view.ads;

import android.location.Location;
import android.os.Bundle;

import core.base.ads.IAdListener;
import core.base.ads.IAdRequest;
import core.base.ads.IAdRequestBuilder;
import core.base.ads.Interstitial;

import rs.lib.mp.Analytics;
import rs.lib.mp.Logger;
import rs.lib.mp.geo.LatLon;

import yo.activity.GdprController;
import yo.app.App;
import yo.host.Host;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

public class InterstitialOwner extends AdNetworkInterstitialOwner {

	private final App myApp;
	private Interstitial myInterstitial;
	/**
	 * One listener is attached to the interstitial when it is created and removed by dispose.
	 */
	private IAdListener myAdListener = new IAdListener() {
		@Override
		public void onAdClicked() {
			Analytics.instance.logEvent("interstitial_ad_clicked", (java.util.Map<String, String>) null);

			Bundle params = new Bundle();
			params.putString("ad_type", "interstitial");
			Host.getInstance().analytics.logEvent("AdClick", params);
		}

		@Override
		public void onAdClosed() {
			// The flag is cleared before onClosed is dispatched, so handlers already see the owner
			// as not ready.
			myIsReady = false;
			onClosed.dispatch(null);

			// A reload starts right after closing; once disposed, load returns without doing
			// anything.
			load();
		}

		@Override
		public void onAdFailedToLoad(final int errorCode, String internalMessage) {
			Logger.warn("Admob.interstitial.onAdFailedToLoad()");
			AdLoadEvent event = new AdLoadEvent();
			event.errorCode = errorCode;
			// A failed load dispatches an event that carries the error code, while a successful
			// load dispatches null, so handlers tell the two apart by a null event.
			onLoadFinish.dispatch(event);
		}

		@Override
		public void onAdImpression() {
			Bundle params = new Bundle();
			params.putString("ad_type", "interstitial");
			Host.getInstance().analytics.logEvent("AdImpression", params);
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Logger.log("Admob.interstitial.onAdLoaded()");
			// A load that completes after dispose has begun is not reported to listeners.
			if (myIsDisposing) {
				return;
			}
			onLoadFinish.dispatch(null);
		}
	};

	public InterstitialOwner(App app) {
		myApp = app;
	}

	@Override
	public void dispose() {
		myIsDisposing = true;
		if (myInterstitial == null) return;
		// Detaching the listener stops any later callbacks from dispatching signals or starting
		// reloads.
		myInterstitial.setAdListener(null);
		myInterstitial = null;
	}

	@Override
	public boolean isLoaded() {
		return myInterstitial != null && myInterstitial.isLoaded();
	}

	@Override
	public boolean isLoading() {
		return myInterstitial != null && myInterstitial.isLoading();
	}

	@Override
	public void load() {
		if (myIsDisposing) return;
		if (myInterstitial == null) {
			myInterstitial = Host.getInstance().adProvider.createInterstitial(myApp.getContext());
			myInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			myInterstitial.setAdListener(myAdListener);
		}

		IAdRequestBuilder builder = Host.getInstance().adProvider.createRequestBuilder();

		// These checks run after the interstitial exists, so calling load while an ad is loaded or
		// loading throws. Callers must check isLoaded and isLoading first.
		if (isLoaded()) {
			throw new IllegalStateException("Already loaded");
		}
		if (isLoading()) {
			throw new IllegalStateException("Loading is in progress");
		}

		// Coordinates are attached only when the remote flag is true and the selected location
		// resolves to an entry with a LatLon. A missing entry or missing coordinates leaves the
		// request without a location.
		boolean locationAllowed = Host.getInstance().getRemoteConfig().getBoolean("ad_set_location");
		LocationManager locationModel = Host.getInstance().getModel().getLocationManager();
		LocationInfo locationInfo = LocationInfoCollection.get(locationModel.resolveId(locationModel.getSelectedId()));
		if (locationInfo != null) {
			LatLon location = locationInfo.getLatLon();
			if (location != null) {
				if (locationAllowed) {
					Location bareLocation = new Location("exampleapp");
					bareLocation.setLatitude(location.getLatitude());
					bareLocation.setLongitude(location.getLongitude());
					bareLocation.setAccuracy(NativeBannerViewController.LOCATION_ACCURACY_IN_METERS);
					builder.setLocation(bareLocation);
				}
			}
		}

		GdprController gdprController = myApp.getGdprController();
		// A null controller leaves the request personalized; only an existing controller without
		// accepted consent makes it non-personalized.
		if (gdprController != null && !gdprController.isAccepted()) {
			builder.setNonPersonalized();
		}

		IAdRequest adRequest = builder.build();
		myInterstitial.loadAd(adRequest);
	}

	@Override
	public void show() {
		if (myInterstitial == null) {
			throw new RuntimeException("myInterstitial is null, AdmobInterstialOwnder diposed");
		}

		// An ad that is not loaded is still shown after the warning.
		if (!myInterstitial.isLoaded()) {
			Logger.warn("Interstitial is not loaded yet");
		}

		myInterstitial.show();

		Bundle params = new Bundle();
		params.putString("ad_type", "interstitial");
		Host.getInstance().analytics.logEvent("AdImpression", params);
	}

}
