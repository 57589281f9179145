/*
 * Loads native ads and displays them in host views, keyed by a string id that is also handed to
 * the ad loader builder. bindView() and start() show a "remove ads" stub in the bound view and
 * begin a load. When an ad arrives it is rendered into the view's ad container, and update()
 * switches between the container and the stub. stop() destroys a loaded ad and shows the stub
 * again. A single stopped flag, shared by all ids, makes late-arriving ads get destroyed instead
 * of shown. Maps per id hold the bound view, the current loader and the current ad.
 */
package yo.app.view.ads

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import core.base.ads.IAdListener
import core.base.ads.IAdLoader
import core.base.ads.INativeAd
import core.base.ads.INativeAdLoadedListener
import core.base.ads.NativeAdViewHolder
import rs.lib.mp.Logger
import rs.lib.mp.locale.Translator
import yo.app.R
import yo.host.Host
import yo.host.billing.PurchaseScreens
import yo.lib.mp.model.location.LocationInfoCollection

/**
 * Handles native ad rendering and all views population and appearance.
 */
class NativeBannerViewController {
    private val enablePersonalizedAds: Boolean
    /**
     * Shared across all ids: stopping any id causes loads still in flight for every id to be
     * discarded until start() runs again.
     */
    private var stopped = false
    private val myViewMap: MutableMap<String, View>

    constructor(enablePersonalizedAds: Boolean) {
        this.enablePersonalizedAds = enablePersonalizedAds
        myViewMap = HashMap()
        myAddLoaderMap = HashMap()
        myNativeAdMap = HashMap()
    }

    constructor() : this(true)

    private val myAddLoaderMap: MutableMap<String, IAdLoader>
    private val myNativeAdMap: MutableMap<String, INativeAd>
    /**
     * Needs a view already bound for this id, otherwise checkNotNull throws. A load still in
     * progress for the id makes this call a no-op.
     */
    private fun loadAd(id: String) {
        log("loadAd: $id")
        val adLoader = myAddLoaderMap[id]
        if (adLoader != null && adLoader.isLoading) {
            return
        }
        val view = checkNotNull(myViewMap[id])
        val builder = Host.geti().adProvider.createAdLoaderBuilder(view.context, id)
            .setNativeAdListener(object : INativeAdLoadedListener {
                override fun onNativeAdLoaded(nativeAd: INativeAd) {
                    Logger.log("Admob.onUnifiedNativeAdLoaded()")
                    log("onNativeAdLoaded: $id")
                    // You must call destroy on old ad when you're done with it
                    val old = myNativeAdMap[id]
                    // If the controller was stopped meanwhile, the fresh ad is destroyed instead of
                    // being stored, and the shown ad is kept. Otherwise the replaced ad is destroyed.
                    if (stopped) {
                        nativeAd.destroy()
                        return
                    }
                    old?.destroy()
                    myNativeAdMap[id] = nativeAd
                    renderAd(id)
                }
            })
            .setAdListener(object : IAdListener() {
                override fun onAdClicked() {
                    log("onAdClicked: $id")
                    val bundle = Bundle()
                    bundle.putString("ad_type", "native")
                    Host.geti().analytics.logEvent("AdClick", bundle)
                }

                override fun onAdFailedToLoad(errorCode: Int, internalMessage: String) {
                    Logger.warn("Admob.native.onAdFailedToLoad(), errorCode=$errorCode")
                    log("onAdFailedToLoad: $id")
                    // A failed load only logs. The stub shown by update() stays visible, and
                    // nothing retries.
                    if (stopped) return
                }

                override fun onAdClosed() {

                }
            })
        val requestBuilder = Host.geti().adProvider.createRequestBuilder()
        val androidHost = Host.geti()
        // Location is added only when the remote flag is on and the selected location resolves to
        // an entry with coordinates. Accuracy is given coarsely as LOCATION_ACCURACY_IN_METERS.
        val setLocation = androidHost.remoteConfig.getBoolean("ad_set_location")
        val locationManager = androidHost.model.locationManager
        val place = LocationInfoCollection.get(locationManager.resolveId(locationManager.selectedId))
        if (place?.latLon != null && setLocation) {
            val location = place.latLon
            val lastLocation = Location("yowindow")
            lastLocation.latitude = location.latitude
            lastLocation.longitude = location.longitude
            lastLocation.accuracy = LOCATION_ACCURACY_IN_METERS
            requestBuilder.setLocation(lastLocation)
        }
        if (!enablePersonalizedAds) {
            requestBuilder.setNonPersonalized()
        }
        val newAdLoader = builder.build()
        newAdLoader.loadAd(requestBuilder.build())
        // Replaces any earlier loader for this id, so the loading check above sees only the latest
        // one.
        myAddLoaderMap[id] = newAdLoader
    }

    private fun populateUnifiedNativeAdView(adView: NativeAdViewHolder, nativeAd: INativeAd) {
        (adView.headlineView as TextView).text = nativeAd.headline
        val bodyView = adView.bodyView as TextView
        // Body text is required here and a null body throws. Font size shrinks with length: up to
        // 40 chars is 18dp, 41–80 is 14dp, and for example a 95-char body gets 12dp.
        val body = checkNotNull(nativeAd.body)
        var textSize = 18f
        if (body.length > 40) {
            textSize = 14f
            if (body.length > 80) {
                textSize = 12f
            }
        }
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)

        bodyView.text = body

        (adView.callToActionView as Button).text = nativeAd.callToAction

        // These assets aren't guaranteed to be in every native ad.
        // Checking for null lets you make the appropriate visibility decisions.
        val icon = nativeAd.icon
        // A missing icon uses INVISIBLE so its layout space stays, while a missing price or rating
        // uses GONE and collapses.
        if (icon?.drawable == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.GONE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        val rating = nativeAd.starRating
        // A rating of exactly 0.0 is treated like a missing rating and hidden.
        if (rating == null || rating == 0.0) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).rating = rating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        // Called after all asset views are filled in.
        adView.setNativeAd(nativeAd)
    }

    private fun log(message: String) {
        if (LOGS_ENABLED) Logger.debug("NativeBannerViewController", message)
    }

    /**
     * Renders the stored ad if there is one, then update() toggles stub and container visibility
     * to match. The view for the id must be bound.
     */
    private fun renderAd(id: String) {
        log("renderAd: $id")
        val view = checkNotNull(myViewMap[id])
        val nativeAd = myNativeAdMap[id]
        if (nativeAd != null) {
            val adContainer = view.findViewById<ViewGroup>(R.id.ad_container)
            renderAd(adContainer, nativeAd)
        }
        update(id)
    }

    /**
     * With no ad the stub is shown, its text refreshed and clicks routed to the remove-ads screen.
     * With an ad, the container is shown instead. Ids without a bound view are ignored.
     */
    private fun update(id: String) {
        log("update: $id")
        val nativeAd = myNativeAdMap[id]
        val hasNativeAd = nativeAd != null
        val view = myViewMap[id]
        if (view != null) {
            val stub = view.findViewById<ViewGroup>(R.id.stub)
            stub.visibility = if (hasNativeAd) View.GONE else View.VISIBLE
            stub.setOnClickListener(onNoAdsClick)
            if (!hasNativeAd) updateStub(id)
            val adContainer = view.findViewById<ViewGroup>(R.id.ad_container)
            adContainer.visibility = if (hasNativeAd) View.VISIBLE else View.GONE
        }
    }

    private fun updateStub(id: String) {
        val view = myViewMap[id]
        if (view != null) {
            val title = view.findViewById<TextView>(R.id.ads_remove_text)
            if (title != null) {
                title.text = Translator.translate("Remove ads")
            }
        }
    }

    /**
     * Builds a fresh ad view on every render and replaces whatever the container held. Each call
     * logs an "AdImpression", so re-binding the same ad logs again.
     */
    private fun renderAd(adContainer: ViewGroup, nativeAd: INativeAd) {
        val inflater =
            adContainer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val adView = Host.geti().adProvider.createNativeAdView(inflater)

        (adView.findView(R.id.ad_attribution) as TextView).text = "Ad"
        adView.setHeadlineView(adView.findView(R.id.ad_headline))
        adView.setBodyView(adView.findView(R.id.ad_body))
        adView.setCallToActionView(adView.findView(R.id.ad_call_to_action))
        adView.setIconView(adView.findView(R.id.ad_icon))
        adView.setStarRatingView(adView.findView(R.id.ad_stars))
        adView.setPriceView(adView.findView(R.id.ad_price))

        // Assigns the native ad assets to the views registered above.
        populateUnifiedNativeAdView(adView, nativeAd)
        adContainer.removeAllViews()
        adContainer.addView(adView.getView())
        val bundle = Bundle()
        bundle.putString("ad_type", "native")
        Host.geti().analytics.logEvent("AdImpression", bundle)
    }

    /**
     * With no loaded ad for the id, this starts a load. Otherwise the existing ad is rendered into
     * the newly bound view without reloading.
     */
    fun bindView(id: String, view: View) {
        log("bindView: $id, $view")
        myViewMap[id] = view
        if (!myNativeAdMap.containsKey(id)) {
            start(id)
            return
        }
        myViewMap[id] = view
        renderAd(id)
    }

    /**
     * Clears the shared stopped flag for all ids before showing the stub and requesting an ad.
     */
    fun start(id: String) {
        log("start: $id")
        stopped = false
        update(id)
        loadAd(id)
    }

    /**
     * The loader and bound view stay in their maps. Only the ad is destroyed and removed, and
     * update() then shows the stub.
     */
    fun stop(id: String) {
        log("stop: $id")
        val nativeAd = myNativeAdMap[id]
        if (nativeAd != null) {
            nativeAd.destroy()
            myNativeAdMap.remove(id)
        }
        update(id)
        stopped = true
    }

    fun stopAll() {
        // The keys are copied because stop() removes entries while iterating. Only ids with a
        // loaded ad are visited, so with no loaded ads the stopped flag is left unchanged.
        for (id in ArrayList(myNativeAdMap.keys)) {
            stop(id)
        }
    }

    /**
     * Opens the remove-ads purchase screen at page 0 from the stub's context.
     */
    private val onNoAdsClick = View.OnClickListener { v ->
        log("onNoAdsClick")
        PurchaseScreens.showRemoveAds(v.context, 0)
    }

    companion object {
        /**
         * Gates every log() call in this class.
         */
        const val LOGS_ENABLED = true
        const val LOCATION_ACCURACY_IN_METERS = 1000f
    }
}
