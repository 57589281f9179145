package common.base.billing.api

import android.app.Activity
import android.content.Intent
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.task.Task

/**
 * The store: its products, the user's purchases and the purchase flow.
 */
interface BillingManager {
    /**
     * Dispatched when the purchases were updated.
     */
    val stateListeners: Signal<Event>

    val skuDetailsList: List<SkuInfo>

    fun getPurchases(): List<Purchase>

    fun requestPurchases()

    fun createSkuDetailsTask(subSkus: ArrayList<String>): Task

    fun launchBillingFlow(activity: Activity, requestCode: Int, skuId: String, oldSkus: ArrayList<String>, billingType: String)

    fun handleIntent(intent: Intent)
}
