/*
 * Shows the current subscription, offers a monthly-to-yearly plan change, and links to the store
 * page for restoring or cancelling. doCreate wires the buttons, subscribes purchaseListener to the
 * billing manager (doDestroy removes it) and starts a SKU query. Both that query's finish and
 * purchase-state events call reflectModel and then refresh the adapter. reflectModel rebuilds the
 * shared plans list from the subscription state and SKU prices, PlanAdapter draws it, and
 * selectPlan updates the check flags and the change-plan button. Purchase-flow results come back
 * through onActivityResult under REQUEST_CODE_PURCHASE.
 */
package yo.host.ui.options

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import core.base.collections.ListUtils
import com.android.billingclient.api.BillingClient.SkuType
import common.base.billing.api.SkuInfo
import mobile.common.host.BaseActivity
import rs.lib.mp.Debug
import rs.lib.mp.Logger
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.locale.Translator as Localizer
import yo.app.R
import yo.host.Host
import yo.host.billing.PriceFormatter
import yo.host.billing.SubscriptionState
import yo.lib.android.view.CheckedPropertyView

class SubscriptionSettingsActivity : BaseActivity<Fragment>(Host.geti().threadController) {


    private lateinit var mySubscriptionSection: View
    private var planList: ListView? = null
    private lateinit var mySubscriptionsAdapter: PlanAdapter
    private lateinit var myUpdateSubscription: Button
    private lateinit var myRestoreSubscription: Button
    private lateinit var myCancelSubscription: TextView
    /**
     * Shared row model: rebuilt by reflectModel, read by PlanAdapter, flags changed by selectPlan.
     * When it is not empty, index 0 is the month plan and index 1 is the year plan.
     */
    private val plans = ArrayList<PlanItem>()
    override fun doCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.subscription_settings_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        title = Localizer.getString("Subscription")
        myUpdateSubscription = findViewById(R.id.update_subscription_button)
        myUpdateSubscription.text = Localizer.getString("Change plan")
        myUpdateSubscription.setOnClickListener { startUpdateSubscription() }
        var view: TextView = findViewById(R.id.subscription_cancelled)
        view.text = Localizer.getString("Your subscription was cancelled")
        var resource = Localizer.getString("Update subscription")
        // Uses the "Restore subscription" label only when the translator has an entry for it;
        // otherwise it keeps "Update subscription".
        if (Localizer.find("Restore subscription") != null) {
            resource = Localizer.getString("Restore subscription")
        }
        myRestoreSubscription = findViewById(R.id.restore_subscription_button)
        myRestoreSubscription.text = resource
        myRestoreSubscription.setOnClickListener { restoreSubscription() }
        myCancelSubscription = findViewById(R.id.cancel_subscription_button)
        myCancelSubscription.text = Localizer.getString("Cancel subscription")
        myCancelSubscription.setOnClickListener { cancelSubscription() }
        mySubscriptionSection = findViewById(R.id.subscription_plan_section)
        view = findViewById(R.id.subscription_plan_title)
        view.text = Localizer.getString("Subscription plan")
        val subscriptionController = Host.geti().subscriptionController
        subscriptionController.billingManager.stateListeners.add(this.purchaseListener)
        // Runs before the adapter is created, so plans is already filled when the list first asks
        // for its count.
        this.reflectModel()
        mySubscriptionsAdapter = PlanAdapter()
        planList = findViewById(R.id.plan_list)
        planList?.adapter = mySubscriptionsAdapter
        val skuQuery = subscriptionController.querySkuDetails()
        skuQuery.onFinishSignal.add(object : EventListener<Event> {
            override fun onEvent(e: Event?) {
                if (Debug.enabled) {
                    Toast.makeText(this@SubscriptionSettingsActivity, "Sku loaded", Toast.LENGTH_SHORT).show()
                }
                // The rebuild must come before notifyDataSetChanged, because the adapter reads
                // plans directly.
                this@SubscriptionSettingsActivity.reflectModel()
                mySubscriptionsAdapter.notifyDataSetChanged()
            }
        })
        skuQuery.start()
    }

    /**
     * Pairs with the add in doCreate; without it, the billing manager would keep calling into this
     * destroyed activity.
     */
    override fun doDestroy() {
        Host.geti().subscriptionController.billingManager.stateListeners.remove(this.purchaseListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Purchase results are passed to the billing manager only for this request code, and super
        // is skipped for it even when data is null.
        if (requestCode == REQUEST_CODE_PURCHASE) {
            data?.let { Host.geti().subscriptionController.billingManager.handleIntent(it) }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Asks for purchases on every resume, not only when the activity is created.
        Host.geti().subscriptionController.billingManager.requestPurchases()
    }

    private fun cancelSubscription() {
        val subscriptionController = Host.geti().subscriptionController
        // Throws when there is no subscription; reflectModel shows this button only when a
        // subscription exists.
        val subscription = subscriptionController.state.subscription ?: throw IllegalStateException("No subscription, can't cancel")
        subscriptionController.openSubscriptionPage(subscription)
    }

    /**
     * Marks only the row at index as checked and enables "Change plan" only for index 1, the year
     * row. For example, tapping row 0 leaves enabledIndex at 0 and disables the button. An index
     * outside the list leaves every row unchecked and the button disabled.
     */
    private fun selectPlan(index: Int) {
        var enabledIndex = -1
        for (i in this.plans.indices) {
            plans.get(i).checked = i == index
            if (i == index) {
                enabledIndex = i
            }
        }
        myUpdateSubscription.isEnabled = enabledIndex == 1
    }

    private fun restoreSubscription() {
        val subscriptionController = Host.geti().subscriptionController
        val subscription = subscriptionController.state.subscription ?: throw IllegalStateException("No subscription, can't restore")
        subscriptionController.openSubscriptionPage(subscription)
    }

    private fun startUpdateSubscription() {
        Logger.log("onUpdateSubscription")
        val subscriptionController = Host.geti().subscriptionController
        val state = subscriptionController.state
        val billingManager = subscriptionController.billingManager
        // Starts the subscription flow for the year SKU, with the month SKU passed in the list
        // argument.
        val skus = ArrayList(listOf(state.monthSku))
        billingManager.launchBillingFlow(this, REQUEST_CODE_PURCHASE, state.yearSku, skus, SkuType.SUBS)
    }

    private val purchaseListener = object : EventListener<Event> {
        override fun onEvent(e: Event?) {
            Logger.log("onPurchasesUpdated")
            reflectModel()
            mySubscriptionsAdapter.notifyDataSetChanged()
        }
    }

    private fun reflectModel() {
        val subscriptionController = Host.geti().subscriptionController
        val state = subscriptionController.state
        val subscription = state.subscription
        val cancelledSection: View = findViewById(R.id.subscription_cancelled_section)
        // The cancelled notice appears only for a non-null subscription flagged as cancelled.
        cancelledSection.visibility = if (subscription != null && subscription.isCancelled) View.VISIBLE else View.GONE

        val hasSubscription = subscription != null
        // The !! cannot fail, because && evaluates it only when hasSubscription is true.
        val isMonthly = hasSubscription && subscription!!.sku == state.monthSku
        val cancelled = (subscription != null && subscription.isCancelled)

        Logger.logf("SubscriptionSettingsActivity", "reflectModel: current sub=%s, cancelled=%b", if (subscription == null) null else subscription.sku, !cancelled)
        myCancelSubscription.visibility = if (hasSubscription && cancelled) View.VISIBLE else View.GONE
        // Plans are offered when there is no subscription or the monthly plan is active
        val showSubscription = !(hasSubscription && !isMonthly)
        mySubscriptionSection.visibility = if (showSubscription) View.VISIBLE else View.GONE
        // The list is cleared before the early return, so a yearly subscriber sees no rows at all.
        // For example, no subscription or the month SKU gives two rows, while the year SKU gives
        // none.
        plans.clear()
        if (!showSubscription) {
            return
        }
        val skuList = subscriptionController.billingManager.skuDetailsList
        // Plans are only built when monthly is current or there is no subscription.
        val monthSkuDetails = ListUtils.find<SkuInfo>(skuList, MonthlySkuMatcher(state))
        // The month price stays empty until SKU details load, so the row title is "1 Month"
        // followed by a trailing space.
        var monthPriceText = ""
        if (monthSkuDetails != null) {
            monthPriceText = String.format("(%s)", monthSkuDetails.price)
        }
        var item = PlanItem(Localizer.getString("1 Month") + " " + monthPriceText, Localizer.getString("Current plan"))
        item.checked = false
        this.plans.add(item)
        val yearSkuDetails = ListUtils.find<SkuInfo>(skuList, YearlySkuMatcher(state))
        val yearPriceText: String
        var save = ""
        // The year price and the savings text need both SKUs' details, since the discount is
        // worked out from the monthly details and the year price in micros.
        if (monthSkuDetails != null && yearSkuDetails != null) {
            yearPriceText = String.format("(%s)", yearSkuDetails.price!!)
            save = PriceFormatter.formatSaveDiscount(monthSkuDetails, yearSkuDetails.priceAmountMicros)
        } else {
            yearPriceText = ""
        }
        item = PlanItem(Localizer.getString("1 Year") + " " + yearPriceText, save)
        // The year row starts checked, but selectPlan is not called here, so the button's enabled
        // state is not changed.
        item.checked = true
        this.plans.add(item)
        if (Debug.enabled && monthSkuDetails == null) {
            Toast.makeText(this, "Sku NOT loaded yet", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * One list row: its title and summary text, plus a mutable checked flag that survives rebuilds
     * only until reflectModel runs again.
     */
    private class PlanItem(val title: String, val summary: String?) {
        internal var checked: Boolean = false
    }

    /**
     * Matches a SkuInfo whose sku equals the state's year SKU; the !! throws if it is evaluated
     * with a null item.
     */
    private class YearlySkuMatcher(private val state: SubscriptionState) : ListUtils.Matcher<SkuInfo>() {

        override fun matches(): Boolean {
            return state.yearSku == this.item!!.sku
        }
    }

    /**
     * Matches a SkuInfo whose sku equals the state's month SKU; the !! throws if it is evaluated
     * with a null item.
     */
    private class MonthlySkuMatcher(private val state: SubscriptionState) : ListUtils.Matcher<SkuInfo>() {

        override fun matches(): Boolean {
            return state.monthSku == this.item!!.sku
        }
    }


    /**
     * Inner class, so it can read plans and call selectPlan; each row's position is also its id.
     */
    inner class PlanAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return plans.size
        }

        override fun getItem(index: Int): Any {
            return plans.get(index)
        }

        override fun getItemId(index: Int): Long {
            return index.toLong()
        }

        override fun getView(index: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                // Inflates a row only when no recycled view is given; a recycled view is reused as
                // it is.
                val inflater = parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = inflater.inflate(R.layout.subscription_plan_list_item, parent, false)
            }
            val item = plans.get(index)
            val view = convertView as CheckedPropertyView
            view.setTitle(item.title)
            view.setSummary(item.summary)
            // Clearing the listener first means the setChecked call below cannot reach a listener
            // left by the row this recycled view showed before.
            view.setOnCheckedChangeListener(null)
            view.setChecked(item.checked)
            // Captures this call's index, so a checked change selects the row that was drawn here;
            // redrawing then shows the new flags.
            view.setOnCheckedChangeListener({ _, _ ->
                this@SubscriptionSettingsActivity.selectPlan(index)
                this@PlanAdapter.notifyDataSetChanged()
            })
            // A click only ever sets the row to checked; it never unchecks it.
            view.setOnClickListener({
                (it as CheckedPropertyView).setChecked(true)
            })
            return convertView
        }

    }

    companion object {
        /**
         * Passed to launchBillingFlow and matched in onActivityResult to pick out purchase
         * results.
         */
        const val REQUEST_CODE_PURCHASE = 1
    }
}
