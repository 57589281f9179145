/*
 * Shows a native ad inside an AlertDialog whose layout and builder come from a subclass, filling a
 * placeholder frame with an ad view built from the app's shared splash ad owner. openDialog
 * inflates the layout, creates the dialog and attaches dismiss and key listeners. It then either
 * shows an already loaded ad at once or starts a load and waits for the owner's onLoadFinish
 * event. The dialog field, the isFinishing flag and the two event listeners are shared state:
 * dispose and dismissal both unregister the listeners, and dismissal loads the next ad unless the
 * controller is finishing.
 */
package yo.app.view.ads

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import core.base.ads.INativeAd as NativeAdInfo
import core.base.ads.NativeAdViewHolder
import kit.core.Device

import rs.lib.mp.Logger
import rs.lib.mp.event.EventListener
import rs.lib.mp.locale.Translator as LocaleManager

import yo.activity.ActivityFragment
import yo.app.App
import yo.app.R
import yo.host.Host

abstract class NativeSplashAdController(
	protected var fragment: ActivityFragment,
	val dialogLayoutId: Int,
	val adPlaceholderId: Int
) {
	/**
	 * Set by openDialog and cleared on dismiss or dispose; both listeners return early when it is
	 * null, so an event arriving after dismissal changes nothing.
	 */
	protected var dialog: AlertDialog? = null
	/**
	 * Set only by dispose; it blocks late load results from being shown and stops a dismissal from
	 * loading another ad.
	 */
	protected var isFinishing = false
	/**
	 * Read only while openDialog builds the dialog, so changing it affects dialogs opened
	 * afterwards.
	 */
	protected var isDialogCancellable = true
	/**
	 * When false, back presses are still consumed by the key listener but leave the dialog open.
	 */
	protected var isBackClosing = true
	protected val app: App
		get() = this.fragment.app
	// Hides the media view on phones in landscape orientation
	private val onOrientationChange = object : EventListener<Any?> {
		override fun onEvent(value: Any?) {
			val dialog = this@NativeSplashAdController.dialog ?: return
			val mediaView: FrameLayout = dialog.findViewById(R.id.ad_media)
			mediaView.visibility = if (Device.isPhone && this@NativeSplashAdController.fragment.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
		}
	}
	private val onAdLoadFinish = object : EventListener<AdLoadEvent?> {
		override fun onEvent(value: AdLoadEvent?) {
			Logger.log("NativeScreenOwner, onAdLoadFinish()")
			if (this@NativeSplashAdController.isFinishing) {
				return
			}
			val event = value as AdLoadEvent
			// An errorCode of -1 is treated as success; any other value leaves the placeholder as
			// it was.
			if (event.errorCode != -1) {
				return
			}
			// A successful load must leave an ad in the owner; checkNotNull throws otherwise.
			val ad = checkNotNull(this@NativeSplashAdController.app.nativeSplashAdOwner.getAd())
			val dialog = this@NativeSplashAdController.dialog ?: return
			val frameLayout: FrameLayout = dialog.findViewById(this@NativeSplashAdController.adPlaceholderId)
			this@NativeSplashAdController.showAd(frameLayout, ad)
		}
	}
	/**
	 * Clears the dialog reference without dismissing the dialog, so if it is still open its
	 * dismiss listener will skip the reload because isFinishing is already true.
	 */
	open fun dispose() {
		this.app.nativeSplashAdOwner.onLoadFinish.remove(this.onAdLoadFinish)
		if (this.fragment.orientationEvents.has(this.onOrientationChange)) {
			this.fragment.orientationEvents.remove(this.onOrientationChange)
		}
		this.isFinishing = true
		this.dialog = null
	}
	protected abstract fun doBuildDialog(
		dialogView: View
	): AlertDialog.Builder
	protected open fun doBackPressed() {
		if (!this.isBackClosing) {
			return
		}
		val dialog = this.dialog
		if (dialog != null) {
			dialog.dismiss()
		}
	}
	private fun populateUnifiedNativeAdView(
		adView: NativeAdViewHolder,
		nativeAd: NativeAdInfo
	) {
		// The orientation listener only reacts to later changes, so the current orientation is
		// applied here when the view is built.
		if (Device.isPhone && this.fragment.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adView.getMediaView().setVisibility(View.GONE)
		}
		(adView.getHeadlineView() as TextView).setText(nativeAd.getHeadline())
		(adView.getBodyView() as TextView).setText(nativeAd.getBody())
		(adView.getCallToActionView() as Button).setText(nativeAd.getCallToAction())
		val icon = nativeAd.getIcon()
		// The icon is hidden both when there is no icon and when the icon has no drawable.
		if (icon?.getDrawable() == null) {
			adView.getIconView().setVisibility(View.GONE)
		} else {
			(adView.getIconView() as ImageView).setImageDrawable(icon.getDrawable())
			adView.getIconView().setVisibility(View.VISIBLE)
		}
		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.GONE)
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE)
			(adView.getPriceView() as TextView).setText(nativeAd.getPrice())
		}
		val starRating = nativeAd.getStarRating()
		// A rating of 0.0 counts as missing: an ad rated 0.0 hides the stars, while one rated 4.5
		// shows them.
		if (starRating == null || starRating == 0.0) {
			adView.getStarRatingView().setVisibility(View.GONE)
		} else {
			(adView.getStarRatingView() as RatingBar).setRating(starRating.toFloat())
			adView.getStarRatingView().setVisibility(View.VISIBLE)
		}
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE)
		} else {
			(adView.getAdvertiserView() as TextView).setText(nativeAd.getAdvertiser())
			adView.getAdvertiserView().setVisibility(View.VISIBLE)
		}
		adView.setNativeAd(nativeAd)
	}
	protected fun loadAd() {
		val owner = this.app.nativeSplashAdOwner
		// A load already in progress will raise onLoadFinish itself, so no second request is
		// started.
		if (owner.isLoading()) {
			return
		}
		owner.load()
	}
	protected fun showAd(
		frameLayout: FrameLayout,
		nativeAd: NativeAdInfo
	) {
		// Removing before adding keeps a single registration even when showAd runs more than once
		// for the same dialog.
		if (this.fragment.orientationEvents.has(this.onOrientationChange)) {
			this.fragment.orientationEvents.remove(this.onOrientationChange)
		}
		this.fragment.orientationEvents.add(this.onOrientationChange)
		val bundle = Bundle()
		bundle.putString("ad_type", "native")
		Host.getInstance().analytics.logEvent("AdImpression", bundle)
		val layoutInflater = this.fragment.getLayoutInflater()
		val adView = Host.getInstance().adProvider.createNativeAdView(layoutInflater)
		val tv = adView.getView().findViewById<TextView?>(R.id.ad_attribution)
		if (tv != null) {
			val t = LocaleManager.get("Advertising")
			// If the translator returns the key unchanged, no translation exists and the label
			// falls back to "Ad".
			tv.setText(if ("Advertising" == t) "Ad" else t)
		}
		adView.setMediaView(adView.findView(R.id.ad_media))
		adView.setHeadlineView(adView.findView(R.id.ad_headline))
		adView.setBodyView(adView.findView(R.id.ad_body))
		adView.setCallToActionView(adView.findView(R.id.ad_call_to_action))
		adView.setIconView(adView.findView(R.id.ad_icon))
		adView.setPriceView(adView.findView(R.id.ad_price))
		adView.setStarRatingView(adView.findView(R.id.ad_stars))
		adView.setAdvertiserView(adView.findView(R.id.ad_advertiser))
		this.populateUnifiedNativeAdView(adView, nativeAd)
		// Clearing first makes a repeated show replace the previous ad view instead of stacking a
		// second one.
		frameLayout.removeAllViews()
		frameLayout.addView(adView.getView())
	}
	@JvmOverloads
	fun openDialog(
		callback: Runnable? = null
	) {
		val dialogView = View.inflate(this.fragment.getActivity(), this.dialogLayoutId, null)
		val builder = this.doBuildDialog(dialogView)
		builder.setView(dialogView)
		builder.setCancelable(this.isDialogCancellable)
		val dialog = builder.create()
		this.dialog = dialog
		val adOwner = this.app.nativeSplashAdOwner
		dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
			override fun onDismiss(di: DialogInterface?) {
				adOwner.onLoadFinish.remove(onAdLoadFinish)
				if (this@NativeSplashAdController.fragment.orientationEvents.has(onOrientationChange)) {
					this@NativeSplashAdController.fragment.orientationEvents.remove(onOrientationChange)
				}
				// Starts loading the next ad so it can be ready for the next opening.
				if (!this@NativeSplashAdController.isFinishing) {
					this@NativeSplashAdController.loadAd()
				}
				this@NativeSplashAdController.fragment.onAdDialogClosed()
				this@NativeSplashAdController.dialog = null
				callback?.run()
			}
		})
		// Consumes every key; back key closes the dialog only when allowed
		dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
			override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					this@NativeSplashAdController.doBackPressed()
				}
				return true
			}
		})
		// A loaded ad is shown immediately; otherwise a load is started unless one is already
		// running, and the placeholder fills when onLoadFinish fires.
		if (adOwner.isLoaded()) {
			val ad = checkNotNull(adOwner.getAd())
			val frameLayout: FrameLayout = dialogView.findViewById(this.adPlaceholderId)
			this.showAd(frameLayout, ad)
		} else if (!adOwner.isLoading()) {
			this.loadAd()
		}
		// Registered in every branch so a later successful load is shown in this dialog while it
		// is open.
		adOwner.onLoadFinish.add(this.onAdLoadFinish)
		this.fragment.onAdDialogOpen()
		dialog.show()
	}
}
