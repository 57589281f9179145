/*
 * Wraps the Play Billing client behind the app's BillingManager interface, with one lazily opened
 * connection shared by every caller. startSetup queues SetupCallbacks and starts a single
 * connection, then passes its result to all of them; runWhenConnected, requestPurchases and
 * SkuDetailsTask all go through it. Owned purchases from loadInventory and new ones from the
 * purchase flow both pass through onPurchasesUpdated, which verifies them, acknowledges them if
 * needed, stores them and notifies stateListeners. SKU details fetched by SkuDetailsTask are
 * merged into skuDetailsList, and launchBillingFlow needs that list to contain the requested sku.
 */
package yo.host.billing

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import java.io.IOException

import common.base.billing.api.BillingManager
import common.base.billing.api.Purchase as BillingPurchase
import common.base.billing.api.SkuInfo as BillingSkuDetails
import core.base.AppContext
import rs.lib.mp.event.Signal

import org.json.JSONException

import rs.lib.mp.ErrorReporter as CrashReporter
import rs.lib.mp.Logger as MpLog
import rs.lib.mp.RsError
import rs.lib.mp.event.Event
import rs.lib.mp.locale.Translator
import rs.lib.mp.task.Task

/**
 * Manages billing by wrapping BillingClient.
 */
class GoogleBillingManager : PurchasesUpdatedListener, BillingManager {
	/**
	 * Receives the setup response code, either at once with OK when the client is already ready or
	 * later when the pending connection finishes.
	 */
	interface SetupCallback {
		fun onSetupFinished(responseCode: Int)
	}

	/**
	 * Runs the runnable only on OK; any other code drops it without notice, so work deferred
	 * through runWhenConnected is lost when the connection fails.
	 */
	private class RunnableCallback(private val runnable: Runnable): SetupCallback {
		override fun onSetupFinished(responseCode: Int) {
			if (responseCode == BillingClient.BillingResponseCode.OK) {
				runnable.run()
			}
		}
	}
	
	/**
	 * Dispatched with null after each OK result in onPurchasesUpdated, even when no purchase was
	 * added; cancel and error results do not dispatch.
	 */
	override val stateListeners = Signal<Event>()

	private val billingClient: BillingClient
	/** True if setup is started, false otherwise. */
	private var setupStarted = false
	/**
	 * Callbacks waiting on the connection attempt in progress; it is swapped for a fresh list once
	 * they have been notified.
	 */
	private var pendingCallbacks = ArrayList<SetupCallback>()

	/**
	 * Holds verified PURCHASED items; only loadInventory clears it, and flow results are appended
	 * without a duplicate check.
	 */
	private val purchases = mutableListOf<BillingPurchase>()
	/**
	 * Holds at most one entry per sku, because storeSkuDetails replaces an existing entry instead
	 * of adding a second.
	 */
	override val skuDetailsList = mutableListOf<BillingSkuDetails>()

	/**
	 * Stays -1 until the first setup completes, then holds the latest setup response code.
	 */
	private var setupResponseCode = -1

	init {
		Log.d(TAG, "Creating Billing client.")
		// Registering this object as the listener routes purchase-flow results into
		// onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(AppContext.getInstance().getContext()).enablePendingPurchases().setListener(this).build()
	}

	private fun runWhenConnected(runnable: Runnable) {
		if (!billingClient.isReady) {
			startSetup(RunnableCallback(runnable))
		} else {
			runnable.run()
		}
	}

	/**
	 * Linear scan that returns the first matching index, or -1 when the sku is absent or the list
	 * is empty.
	 */
	private fun indexOfSku(list: List<BillingSkuDetails>, skuId: String): Int {
		list.forEachIndexed { index, details ->
			if (skuId == details.getSku()) return index
		}
		return -1
	}

	/**
	 * Calls made while a connection is pending share one attempt: two calls before completion lead
	 * to one startConnection, and both callbacks get the same code.
	 */
	private fun startSetup(callback: SetupCallback) {
		Log.d(TAG, "Starting setup.")
		if (billingClient.isReady) {
			callback.onSetupFinished(BillingClient.BillingResponseCode.OK)
			return
		} else {
			pendingCallbacks.add(callback)
		}
		if (setupStarted) return
		setupStarted = true
		billingClient.startConnection(object : BillingClientStateListener {
			// A lost connection is not reopened here; isReady turns false, so the next startSetup
			// or runWhenConnected reconnects.
			override fun onBillingServiceDisconnected() {
				// nop
			}

			override fun onBillingSetupFinished(billingResult: BillingResult) {
				val responseCode = billingResult.responseCode
				val debugMessage = billingResult.debugMessage
				// Clearing the flag lets a later startSetup try again after this attempt,
				// including after a failed one.
				setupStarted = false
				Log.d(TAG, "Setup finished. Response code: " + responseCode + ", debugMessage: " + debugMessage)
				setupResponseCode = responseCode
				val numCallbacks = pendingCallbacks.size
				for (i in 0..numCallbacks - 1) {
					pendingCallbacks[i].onSetupFinished(responseCode)
				}
				pendingCallbacks = ArrayList()
			}
		})
	}

	/**
	 * Queries owned in-app purchases and subscriptions and passes them to onPurchasesUpdated.
	 */
	private fun loadInventory() {
		val start = System.currentTimeMillis()
		val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
		Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - start) + "ms")
		var purchaseList = purchaseResult.purchasesList
		// A null list becomes an empty mutable list so subscriptions can be appended to it.
		if (purchaseList == null) purchaseList = ArrayList()
		// If there are subscriptions supported, we add subscription rows as well
		if (areSubscriptionsSupported()) {
			val subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
			Log.i(TAG, "Querying subscriptions result code: " + subscriptionResult.responseCode)

			var subscriptionList = subscriptionResult.purchasesList
			// Subscriptions are merged only on OK with a non-null list; SERVICE_DISCONNECTED is
			// skipped without a report, and other codes are reported.
			if (subscriptionResult.responseCode == BillingClient.BillingResponseCode.OK && subscriptionList != null) {
				purchaseList.addAll(subscriptionList)
			} else if (subscriptionResult.responseCode != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
				Log.e(TAG, "Got an error response trying to query subscription purchases")

				CrashReporter.let {
					it.putInt("responseCode", purchaseResult.responseCode)
					it.putString("Purchases and subscriptions elapsed time", "" + ((System.currentTimeMillis() - start)) + "ms")
					it.report(RuntimeException("Got an error response trying to query subscription purchases"))
				}

			}
		} else if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
			Log.i(TAG, "Skipped subscription purchases query since they are not supported")
		} else {
			Log.w(TAG, "requestPurchases() got an error response, code=" + purchaseResult.responseCode)
			CrashReporter.let {
				it.putInt("responseCode", purchaseResult.responseCode)
				it.report(RuntimeException("requestPurchases() got an error response"))
			}

		}
		// When the in-app query fails, the stored purchases are kept and no listener is notified.
		if (purchaseResult.responseCode != BillingClient.BillingResponseCode.OK) return
		
		Log.d(TAG, "Query inventory was successful.")
		// The list is cleared and then rebuilt by replaying the query through onPurchasesUpdated
		// with a built OK result, so inventory items get the same verification and acknowledgement
		// as flow results.
		purchases.clear()
		val result = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
		onPurchasesUpdated(result, purchaseList)
	}

	/**
	 * Merges by sku and ignores null: with stored [A, B] and incoming [B', C], the result is [A,
	 * B', C].
	 */
	private fun storeSkuDetails(skuDetailsList: List<SkuDetails>?) {
		if (skuDetailsList == null) return
		for (d in skuDetailsList) {
			val details = NativeSkuDetails(d)
			val sku = details.getSku()
			val index = indexOfSku(this.skuDetailsList, sku)
			if (index != -1) {
				this.skuDetailsList.set(index, details)
			} else {
				this.skuDetailsList.add(details)
			}
		}
	}

	/**
	 * Verifies that the purchase was signed correctly for this developer's public key.
	 */
	private fun verifySignature(signedData: String, signature: String): Boolean {
		// Sanity check that the public key placeholder has been replaced
		if ("YOUR_BASE64_ENCODED_PUBLIC_KEY".contains("CONSTRUCT_YOUR")) {
			throw RuntimeException("Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY")
		}
		// Starts false so that an IOException counts as a failed check and the purchase is
		// skipped.
		var result = false
		try {
			result = BillingSecurity.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature)
		} catch (e: IOException) {
			Log.e(TAG, "Got an exception trying to validate a purchase: " + e)
		}
		return result
	}

	/**
	 * The sku must already be in skuDetailsList from an earlier SkuDetailsTask. The outcome of the
	 * purchase arrives later in onPurchasesUpdated, not here.
	 */
	override fun launchBillingFlow(activity: Activity, requestCode: Int, skuId: String, oldSkus: ArrayList<String>, billingType: String) {
		runWhenConnected(object: Runnable {
			override fun run() {
			Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? ")
	
			val index = indexOfSku(skuDetailsList, skuId)
			if (index == -1) {
                CrashReporter.let {
					it.putString("skuId", skuId)
					it.putString("mySkuDetailsList", skuDetailsList.toString())
                    // An unknown sku throws from inside the deferred runnable after its context is
                    // put into the crash reporter.
                    throw IllegalStateException("skuId not found in mySkuDetailsList")
				}
			} else {
				val billingFlowParams = BillingFlowParams.newBuilder()
						.setSkuDetails((skuDetailsList[index] as NativeSkuDetails).getNative()).build()
				val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
				val responseCode = billingResult.responseCode
				// Only the launch result is checked here; ITEM_ALREADY_OWNED is tagged with its
				// cause before the report.
				if (responseCode != BillingClient.BillingResponseCode.OK) {
                    CrashReporter.let {
						it.putInt("responseCode", responseCode)
						if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
							it.putString("cause", "item already owned")
						}
                        it.report(IllegalStateException("launchBillingFlow failed"))
					}
				}
			}
			}
		})
	}

	/**
	 * Returns the backing list itself, so callers see later changes.
	 */
	override fun getPurchases(): List<BillingPurchase> {
		return purchases
	}

	/**
	 * Always queries the SUBS type; the task is only created here, and starting it is left to the
	 * caller.
	 */
	override fun createSkuDetailsTask(subSkus: ArrayList<String>): Task {
		return SkuDetailsTask(this@GoogleBillingManager, BillingClient.SkuType.SUBS, subSkus)
	}

	/**
	 * Results other than OK and USER_CANCELED are only logged. Items with a bad signature are
	 * reported, and items not in PURCHASED state are ignored without a report.
	 */
	override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: List<Purchase>?) {

		val responseCode: Int = billingResult.responseCode
		
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			if (purchaseList != null) {
				for (purchase in purchaseList) {
					val signedData = purchase.originalJson
					val signature = purchase.signature
					if (!verifySignature(signedData, signature)) {
						Log.i(TAG, "Got a nativePurchase: $purchase; but signature is bad. Skipped.")
                        CrashReporter.let {
							it.putString("sku", purchase.sku)
							it.putString("orderId", purchase.orderId)
                            it.report(SecurityException("Signature is bad"))
						}
					} else {
						Log.d(TAG, "Got a verified purchase: $purchase")
						if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
							if (!purchase.isAcknowledged) {
								// You have to acknowledge the purchases
								val acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
								// Acknowledgement runs asynchronously and its result is ignored,
								// so the purchase is stored whatever the outcome; isAcknowledged
								// is checked again each time the purchase is processed.
								billingClient.acknowledgePurchase(acknowledgeParams, AcknowledgeListener)
							}
							try {
								// If BillingPurchase cannot be built from the JSON, the
								// JSONException is reported and that purchase is left out.
								purchases.add(BillingPurchase(purchase.originalJson, purchase.signature))
							} catch (e: JSONException) {
                                CrashReporter.report(e)
							}

						}
					}
				}

			}
		} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
			return
		}  else {
			Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode)
			return
		}
		stateListeners.dispatch(null)
	}

	/**
	 * Loads inventory only when setup returns OK; a failed connection gives no error and no
	 * dispatch.
	 */
	override fun requestPurchases() {
		startSetup(object: SetupCallback {
			override fun onSetupFinished(responseCode: Int) {
				if (responseCode == BillingClient.BillingResponseCode.OK) {
					loadInventory()
				}
			}
		})
	}

	/**
	 * Does nothing here; purchase results reach onPurchasesUpdated through the client listener.
	 */
	override fun handleIntent(intent: Intent) {
	}

	/**
	 * Any response code other than OK, including a disconnected service, counts as unsupported.
	 */
	fun areSubscriptionsSupported(): Boolean {
		val featureResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
		val responseCode = featureResult.responseCode
		if (responseCode != BillingClient.BillingResponseCode.OK) {
			Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode)
		}
		return responseCode == BillingClient.BillingResponseCode.OK
	}

	/**
	 * Runs doStart, then startSetup, then querySkuDetails, then storeSkuDetails, then done. Each
	 * failure ends in errorFinish, and cancellation is checked after both async steps.
	 */
	private class SkuDetailsTask(private val manager: GoogleBillingManager, private val itemType: String, private val skuList: List<String>): Task() {
		private var responseCode: Int = 0
		private var skuDetails: List<SkuDetails>? = null
		
		private val callback = object : SetupCallback {
			override fun onSetupFinished(responseCode: Int) {
				// A task cancelled while waiting for the connection neither queries nor finishes.
				if (isCancelled()) return
				if (responseCode == BillingClient.BillingResponseCode.OK) {
					querySkuDetails()
				} else {
					val error = RsError("noConnection", Translator.translate("No connection"))
					error.setInternalMessage("responseCode=" + responseCode + ", connection error")
					errorFinish(error)
				}
			}
		}

		private fun querySkuDetails() {
            MpLog.log("requestSkuDetails()")
			val params = SkuDetailsParams.newBuilder()
			params.setSkusList(skuList).setType(itemType)
			manager.billingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
				override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
					val responseCode: Int = billingResult.responseCode
					// Checked before anything is stored, so a cancelled task leaves skuDetailsList
					// unchanged.
					if (isCancelled()) return

					this@SkuDetailsTask.responseCode = responseCode
					this@SkuDetailsTask.skuDetails = skuDetailsList
					MpLog.log("requestSkuDetails(), responseCode=" + responseCode)
					if (responseCode != BillingClient.BillingResponseCode.OK) {
						val error = RsError("error", Translator.translate("error"))
						error.setInternalMessage("responseCode=" + responseCode)
						errorFinish(error)
						return
					}
					// The details are merged before done() so that code reacting to completion
					// sees the updated list.
					manager.storeSkuDetails(skuDetailsList)
					done()
				}
			})
		}

		override fun doStart() {
			manager.startSetup(callback)
		}
	}


	/**
	 * One shared listener that ignores every acknowledgement result.
	 */
	private object AcknowledgeListener : AcknowledgePurchaseResponseListener {
		override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
			// nop
		}
	}
	
	companion object {
		private const val TAG = "GoogleBillingManager"
	}
}
