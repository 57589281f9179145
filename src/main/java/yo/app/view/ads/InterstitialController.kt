/*
 * Decides when an interstitial may appear and whether it is the loaded native splash ad or an
 * in-house paid-feature offer. start() subscribes to app lifecycle, native window, license and
 * ad-load signals, and every one of them calls update(). Callers only set a pending request
 * through requestShow(), and update() grants it when the license, options, launch count, store and
 * open modals allow it. A skip countdown from remote config swallows the first eligible requests
 * while it preloads the ad. A one-shot timer then blocks further shows until it stops running.
 * dispose() removes the subscriptions that start() added.
 */
package yo.app.view.ads

import lib.core.AppFlags
import rs.lib.mp.Analytics
import rs.lib.mp.Debug
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.locale.Translator
import rs.lib.mp.time.Timer
import yo.activity.MainFragment
import yo.app.App
import yo.app.R
import yo.host.Host
import yo.host.config.Distribution
import yo.host.config.StoreInfo
import yo.host.model.options.AdOptions
import yo.host.model.options.GeneralOptions
import yo.host.ui.PaidFeatureOffer

class InterstitialController(app: App) {
    /**
     * Incremented on each show(), so every fourth call (4, 8, 12…) uses the in-house offer even
     * when a native ad is loaded.
     */
    private var interstitialCounter = 0
    private var isDisposing = false
    /**
     * Pending request set by requestShow(). update() clears it as soon as all eligibility checks
     * pass, even when the countdown or the running timer then stops the show.
     */
    private var isShowRequested = false

    var isVisible = false
        private set

    var app: App = app
    /**
     * Number of eligible requests still to swallow, each one used to start preloading the native
     * ad instead of showing anything.
     */
    private var skipCountdown: Long = 0
    /**
     * update() allows a show only when the launch count is strictly greater than this value,
     * unless Debug.enabled is set.
     */
    private var minimalLaunchCount: Long = 0
    private val tickWait = object : EventListener<Event> {
        override fun onEvent(event: Event) {
        }
    }
    private var timeoutTimer: Timer? = null
    private var firstSkipCountdown: Long

    /**
     * The values set first are replaced below by remote config values, so remote config decides
     * the final thresholds.
     */
    init {
        this.firstSkipCountdown = 0
        this.skipCountdown = firstSkipCountdown
        minimalLaunchCount = 10

        var settings = Host.geti().remoteConfig
        val timeoutSec = settings.getLong("interstitial_timeout_sec")

        // The timeout is read in seconds and converted to milliseconds. While the timer runs,
        // update() refuses to show again.
        timeoutTimer = Timer(timeoutSec * 1000, 1)
        timeoutTimer!!.onTick.add(tickWait)

        minimalLaunchCount = settings.getLong("interstitial_minimal_launch_count")
        firstSkipCountdown = settings.getLong("interstitial_first_skip_count")
        skipCountdown = firstSkipCountdown
    }

    private val onStop = object : EventListener<Event> {
        override fun onEvent(event: Event) {
            update()
        }
    }

    private val onStart = object : EventListener<Event> {
        override fun onEvent(event: Event) {
            update()
        }
    }

    private val onNativeWindowOpen = object : EventListener<Event> {
        override fun onEvent(event: Event) {
            update()
        }
    }

    private val onNativeWindowClose = object : EventListener<Event> {
        override fun onEvent(event: Event) {
            update()
        }
    }

    private val onAdLoadFinish = object : EventListener<AdLoadEvent> {
        override fun onEvent(event: AdLoadEvent) {
            update()
        }
    }

    /**
     * Ignores license changes once dispose() has started, so no show can begin during teardown.
     */
    private val onLicenseChange = object : EventListener<Any> {
        override fun onEvent(e: Any) {
            if (isDisposing) return
            this@InterstitialController.update()
        }
    }

    /**
     * Reverses each subscription made in start() and drops the timer, which makes the timeout
     * check in update() permanently false.
     */
    fun dispose() {
        isDisposing = true
        timeoutTimer?.onTick?.remove(tickWait)
        timeoutTimer = null
        app.onStartSignal.remove(onStart)
        app.onStopSignal.remove(onStop)
        app.onNativeWindowOpenSignal.remove(onNativeWindowOpen)
        app.onNativeWindowCloseSignal.remove(onNativeWindowClose)

        val model = Host.geti().model
        val license = model.license
        license.onChange.remove(onLicenseChange)

        app.nativeSplashAdOwner.onLoadFinish.remove(onAdLoadFinish)
    }

    /**
     * Only records the wish to show. update() decides whether and when it actually happens.
     */
    fun requestShow() {
        isShowRequested = true
        update()
    }

    /**
     * Path choice, for example: calls 1–3 open the native dialog if it is loaded, call 4 opens an
     * in-house offer. An unloaded ad always falls back to the offer. The "interstitial_show" event
     * records whether the ad was loaded.
     */
    fun show() {
        val adManager = app.nativeSplashAdOwner
        interstitialCounter++

        val isLoaded = adManager.isLoaded

        val event = HashMap<String, String>()
        event["loaded"] = isLoaded.toString()
        Analytics.instance.logEvent("interstitial_show", event)

        if (interstitialCounter % 4 != 0 && isLoaded) {
            isVisible = true
            app.nativeSplashAdController.openDialog(Runnable { this@InterstitialController.isVisible = false })
            return
        }

        showYoInterstitial(Runnable { this@InterstitialController.isVisible = false })
    }

    /**
     * Picks an offer at random. About 50% get page 0 (no ads), about 25% get page 1 (landscapes)
     * and about 25% get page 2 (forecast notification).
     */
    fun showYoInterstitial(whenFinished: Runnable?) {
        val r = Math.random()
        if (r < 0.5) {
            openPaidFeatureOffer(
                Translator.translate("No advertising"), Translator.translate("Get rid of these pesky ads"),
                R.drawable.new_york_no_ads, 0, whenFinished)
        } else {
            if (Math.random() < 0.5) {
                openPaidFeatureOffer(
                    Translator.translate("All landscapes available"), null,
                    R.drawable.all_landscapes_available, 1, whenFinished
                )
            } else {
                openPaidFeatureOffer(
                    Translator.translate("Forecast in notification area"), null,
                    R.drawable.notification_forecast, 2, whenFinished
                )
            }
        }
    }

    /**
     * The offer cannot be dismissed by cancelling. The fragment is told when it opens and closes,
     * and whenFinished runs only on close. This assumes app.fragment is a MainFragment.
     */
    private fun openPaidFeatureOffer(title: String, description: String?, imageResId: Int, pageIndex: Int, callback: Runnable?) {
        val offer = PaidFeatureOffer(
            app.fragment.getActivity(), title, description,
            pageIndex
        )

        offer.isCancelable = false
        offer.setImage(imageResId)
        offer.onClose.add(object : EventListener<Event> {
            override fun onEvent(e: Event) {
                val fragment = app.fragment as MainFragment
                fragment.onPaidFeatureOfferClose()
                callback?.run()
            }
        })
        val fragment = app.fragment as MainFragment
        fragment.onPaidFeatureOfferOpen()
        // The callback passed to show() opens the remove-ads purchase screen at the same page
        // index as the offer.
        offer.show { app.openRemoveAds(pageIndex) }
    }

    /**
     * Should be paired with dispose(). Calling it twice would add each listener twice.
     */
    fun start() {
        app.onStartSignal.add(onStart)
        app.onStopSignal.add(onStop)
        app.onNativeWindowOpenSignal.add(onNativeWindowOpen)
        app.onNativeWindowCloseSignal.add(onNativeWindowClose)

        val model = Host.geti().model
        val license = model.license
        license.onChange.add(onLicenseChange)
        app.nativeSplashAdOwner.onLoadFinish.add(onAdLoadFinish)
    }

    fun update() {
        val model = Host.geti().model
        val licenseManager = model.license

        var okToShow = isShowRequested && !isVisible && licenseManager.isFree()
                && !licenseManager.isTrial()
                && !app.isModalOpen()
                && !licenseManager.isPromoActive()
                && !AdOptions.isDisabled()
                && (GeneralOptions.isAdsAllowed() || AppFlags.isTestMode)
                && !app.isDisposed()
                && (Debug.enabled || GeneralOptions.getLaunchCount() > minimalLaunchCount)
                && (Distribution.store != StoreInfo.Store.HUAWEI)

        if (okToShow) {
            isShowRequested = false
        }

        // Example with a first skip count of 2: the first two eligible requests only trigger a
        // load (if the ad is neither loading nor loaded) and decrement the count. The third
        // eligible request can show.
        if (okToShow && skipCountdown > 0) {
            val adManager = app.nativeSplashAdOwner
            if (!adManager.isLoading && !adManager.isLoaded) {
                adManager.load()
            }
            skipCountdown--
            okToShow = false
        }

        // Suppresses shows while the cooldown timer runs. The request was already cleared above,
        // so it is dropped rather than deferred.
        if (timeoutTimer != null && timeoutTimer!!.isRunning()) {
            okToShow = false
        }

        // The timer is restarted before show(), so the cooldown counts from this show.
        if (okToShow) {
            timeoutTimer?.reset()
            timeoutTimer?.start()
            show()
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
