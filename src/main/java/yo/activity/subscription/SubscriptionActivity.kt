package yo.activity.subscription

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import yo.host.Host

/**
 * The purchase screen: the plans of SubscriptionPickerFragment. Next starts the store's purchase
 * flow for the chosen plan's product; a plan without one does nothing.
 */
class SubscriptionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val existing = supportFragmentManager.findFragmentByTag(TAG) as SubscriptionPickerFragment?
        val fragment = if (existing != null && existing.canRestore()) existing else SubscriptionPickerFragment.newInstance(intent)
        if (fragment !== existing) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, TAG).commitNow()
        }
        fragment.setOnNextClick { variant ->
            val sku = variant.skuDetails()
            if (sku != null) {
                Host.geti().billingManager.launchBillingFlow(this, REQUEST_CODE_PURCHASE, sku.sku, ArrayList(), BillingClient.SkuType.SUBS)
            }
        }
        // The catalog may come after the screen opened, so prices are filled in again once the query
        // finishes.
        val skuQuery = Host.geti().subscriptionController.querySkuDetails()
        skuQuery.onFinishSignal.add(object : EventListener<Event> {
            override fun onEvent(e: Event?) {
                fragment.reloadVariants()
            }
        })
        skuQuery.start()
    }

    companion object {
        private const val TAG = "subscriptionPicker"
        const val REQUEST_CODE_PURCHASE = 1
    }
}
