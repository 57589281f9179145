/*
 * Lists subscription options as tappable rows, fills their prices from billing SKU items, and
 * passes the chosen option to the callbacks the host sets. Outside sale mode the options are
 * yearly, then monthly, then lifetime unless the build is for the Huawei store; sale mode has only
 * the yearly one. doCreateView builds the variants, inflates one row per variant in showVariants,
 * then updateSelection binds the texts and clicks the selected row. The variants, variantViews and
 * radioButtons lists are matched by index, and both selection handlers depend on that.
 */
package yo.activity.subscription

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.android.billingclient.api.SkuDetails
import common.base.billing.api.SkuInfo as SkuItem
import core.common.android.view.util.ViewUtil
import java.io.IOException
import lib.android.fragment.BaseFragment
import org.json.JSONArray
import org.json.JSONException
import rs.lib.mp.Logger
import rs.lib.mp.locale.Translator
import yo.app.R
import yo.host.Host
import yo.host.billing.NativeSkuDetails
import yo.host.billing.PriceFormatter

class SubscriptionPickerFragment : BaseFragment() {
    /**
     * Holds the radios in row order. Only rows whose layout has R.id.radio add one, so a
     * single-variant sale-mode screen leaves this empty.
     */
    private val radioButtons = ArrayList<RadioButton>()
    private val variantViews = ArrayList<View>()
    private var onVariantSelected: ((SubscriptionVariant) -> Unit)? = null
    private var onNextClick: ((SubscriptionVariant) -> Unit)? = null

    private lateinit var root: ViewGroup

    private var variants : MutableList<SubscriptionVariant> = ArrayList<SubscriptionVariant>()
    /**
     * Stays null until a row or radio is clicked; updateSelection then falls back to index 0.
     */
    private var selectedVariant: SubscriptionVariant? = null

    init {
        setLogTag("SubscriptionPickerFragment")
    }

    /**
     * Reads a flag from the arguments that newInstance copies from the intent extras; with no
     * arguments the result is false.
     */
    private fun isMockSku(): Boolean {
        return arguments?.getBoolean("arg_mock_sku", false) ?: false
    }

    /**
     * Each JSON object in the asset array is turned back into a string and wrapped in SkuDetails
     * and then NativeSkuDetails. Read or parse failures are rethrown as Error and not handled
     * here.
     */
    private fun loadMockSkus(): List<SkuItem> {
        try {
            val json = String(checkNotNull(context).assets.open("subscriptions/mock_sku_items.json").readBytes(), Charsets.UTF_8)
            val array = JSONArray(json)
            val skuItems = ArrayList<SkuItem>()
            for (i in 0 until array.length()) {
                skuItems.add(NativeSkuDetails(SkuDetails(array.getJSONObject(i).toString())))
            }
            return skuItems
        } catch (e: JSONException) {
            throw Error(e)
        } catch (e: IOException) {
            throw Error(e)
        }
    }

    private fun getSkuItems() : List<SkuItem> {
        val skuItems: List<SkuItem>
        if (isMockSku()) {
            skuItems = loadMockSkus()
        } else {
            val host = Host.geti()
            skuItems = host.billingManager.skuDetailsList
        }

        return skuItems
    }

    /**
     * The field is set before updateNextButton runs, because that method reads selectedVariant to
     * decide whether the button is enabled.
     */
    private fun applySelectedVariant(variant: SubscriptionVariant) {
        selectedVariant = variant
        onVariantSelected?.invoke(variant)
        updateNextButton()
    }

    /**
     * getDimensionPixelSize already returns pixels, so the sizes are applied with COMPLEX_UNIT_PX
     * and are not scaled a second time.
     */
    private fun applyHighlightedTextSizes(child: View) {
        val topTextSize = resources.getDimensionPixelSize(R.dimen.subscription_variant_highlighted_top_text_size).toFloat()
        val bottomTextSize = resources.getDimensionPixelSize(R.dimen.subscription_variant_highlighted_bottom_text_size).toFloat()

        child.findViewById<TextView>(R.id.duration).setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize)
        child.findViewById<TextView>(R.id.price).setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize)

        child.findViewById<TextView>(R.id.summary).setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize)

    }

    private fun isSaleMode(): Boolean {
        return arguments?.getBoolean("saleMode", false) ?: false
    }

    private fun setupVariantView(variantView: View) {
        val radioButton: RadioButton? = variantView.findViewById(R.id.radio)
        // The clicked radio is matched by identity. For example, clicking the second radio checks
        // only index 1, selects variants[1] and marks the row that owns this radio as selected.
        radioButton?.setOnClickListener { event ->
            radioButtons.forEachIndexed { index, field ->
                run {
                    field.isChecked = field == radioButton
                    if (field == radioButton) {
                        applySelectedVariant(variants[index])
                    }
                }
            }
            variantViews.forEach { field ->
                field.isSelected = field == variantView
            }
        }
        if (radioButton != null) {
            radioButtons.add(radioButton)
        }

        // A row click marks that row selected, selects the variant at the same index and checks
        // the radio with the matching index, if there is one.
        variantView.setOnClickListener { event ->
            var selectedIndex = 0
            variantViews.forEachIndexed { index, field ->
                field.isSelected = field == variantView
                if (field == variantView) {
                    selectedIndex = index
                }
                if (field == variantView) {
                    applySelectedVariant(variants[index])
                }
            }

            radioButtons.forEachIndexed { index, field ->
                field.isChecked = selectedIndex == index
            }
        }
        // Rows are appended after their listeners are set, so a row's position here equals its
        // variant's position in variants.
        variantViews.add(variantView)
    }

    private fun bindVariantView(view: View, variant: SubscriptionVariant) {
        view.findViewById<TextView>(R.id.duration).text = variant.duration()
        view.findViewById<TextView>(R.id.price).text = variant.price()
        view.findViewById<TextView>(R.id.summary).text = variant.summary()

        // The old-price view appears only when an old price was set. The strike-through flag is
        // OR'd in so the view's other paint flags stay as they were.
        var strikethrough: Boolean = variant.oldPrice().isNotEmpty()
        val oldPriceView: TextView? = view.findViewById(R.id.old_price)
        if (oldPriceView != null) {
            ViewUtil.setVisible(oldPriceView, strikethrough)
            if (strikethrough) {
                oldPriceView.text = variant.oldPrice()
                oldPriceView.paintFlags = oldPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }

    /**
     * Finds the SKU item whose id matches the month or year SKU in the controller state. If none
     * matches, return@let leaves the variant as it was. LIFETIME falls into the empty branch, so
     * it keeps the price taken from remote config.
     */
    private fun fillPrice(variant: SubscriptionVariant) {
        val host = Host.geti()
        val state = host.subscriptionController.state
        val skuItems = getSkuItems()
        val period = variant.period()
        when(period) {
            SubscriptionPeriod.MONTH -> {
                skuItems.find{i -> i.sku == state.monthSku }.let {
                    val monthSku = it ?: return@let;
                    val monthSkuPriceText = monthSku.price
                    variant.price(monthSkuPriceText ?: "")
                    variant.skuDetails(it)
                }
            }
            SubscriptionPeriod.YEAR -> {
                skuItems.find { i -> i.sku == state.yearSku }.let {
                    val yearSku = it ?: return@let;
                    val yearPriceMicros = yearSku.priceAmountMicros
                    val price = yearSku.price
                    variant.price(price ?: "")
                    variant.skuDetails(yearSku)

                    // When an introductory price is present, it becomes the shown price and the
                    // regular price becomes the struck-through old price.
                    val hasDiscount = !yearSku.introductoryPrice.isNullOrEmpty()

                    if (hasDiscount) {
                        variant.price(yearSku.introductoryPrice ?: "")
                        variant.oldPrice(yearSku.price ?: "")
                    }
                    // In sale mode the summary is the translated "Regular price {0}" with " {0}"
                    // removed, so it serves as a label next to the old price.
                    if (this.isSaleMode()) {
                        variant.price(yearSku.introductoryPrice ?: "")
                        variant.summary(Translator.translate("Regular price {0}").replace(" {0}", ""))
                        variant.oldPrice(yearSku.price ?: "")
                    } else {
                        val summary = StringBuilder()
                        // The summary is built as the monthly equivalent of the yearly micros,
                        // then "/", then the translated "Month".
                        summary.append(PriceFormatter.formatMonthlyPrice(yearSku, yearPriceMicros));
                        summary.append("/");
                        summary.append(Translator.translate("Month"));

                        skuItems.find { i -> i.sku == state.monthSku }.let {
                            val monthSku = it
                            // The save-discount text is appended only when the month item has a
                            // non-zero micros amount.
                            if (monthSku != null && monthSku.priceAmountMicros != 0L) {
                                val discountText = PriceFormatter.formatSaveDiscount(monthSku, yearPriceMicros);

                                summary.append(" - ");
                                summary.append(discountText);
                            }
                        }
                        variant.summary(summary.toString())
                    }
                }
            }
            else -> {}
        }
    }

    private fun showVariants() {
        Logger.log(logTag, "showVariants: count=${variants.size}")
        // yearIndex is -1 when there is no yearly variant, and then no row is highlighted.
        var yearIndex: Int = variants.indexOfFirst { i: SubscriptionVariant -> i.period() === SubscriptionPeriod.YEAR };
        radioButtons.clear()
        variantViews.clear()

        var view: View = root.findViewById(R.id.variants)
        val variantsView = view as ViewGroup
        variantsView.removeAllViews()
        val inflater = checkNotNull(activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in 0 until variants.size) {
            // A single variant in sale mode gets the layout without a radio; every other case gets
            // the radio layout.
            val layoutId =
                if (isSaleMode() && variants.size == 1) R.layout.subscription_variant_layout else R.layout.subscription_variant_layout_with_radio
            // root is passed only to supply layout params. attachToRoot is false because the row
            // is added to the variants container below.
            var variantView = inflater.inflate(
                layoutId,
                root,
                false
            )
            setupVariantView(variantView)

            if (yearIndex == i && !isSaleMode()) {
                applyHighlightedTextSizes(variantView)
            }

            variantsView.addView(variantView)
        }
    }



    /**
     * Binds each variant to the row at the same index, then clicks the selected row again so its
     * listeners reapply the selection.
     */
    private fun updateSelection() {
        var selectedIndex: Int = 0
        variants.forEachIndexed { index, field ->
            run {
                val child = variantViews.get(index)
                bindVariantView(child, field)
            }
        }

        val variant = selectedVariant
        if (variant != null) {
            // The variant is matched by period, because buildVariants creates new objects. If no
            // variant has that period the index is -1 and nothing is clicked.
            selectedIndex = variants.indexOfFirst { i: SubscriptionVariant -> i.period() === variant.period() };
        }

        if (selectedIndex >= 0) {
            // performClick runs the listeners from setupVariantView, which call
            // applySelectedVariant and so notify onVariantSelected and refresh the Next button.
            if (radioButtons.isNotEmpty()) {
                radioButtons[selectedIndex].performClick()
            }
            else {
                variantViews[selectedIndex].performClick();
            }
        }
    }

    /**
     * Rebuilds variants from scratch each call. For example, sale mode stops after the yearly
     * variant, so the list has exactly one entry.
     */
    private fun buildVariants() {
        val host = Host.geti()
        val state = host.subscriptionController.state
        val sku = state.subscription
        variants.clear()
        run {
            // A variant can be bought only when its SKU id is in the billing list and is not the
            // currently active subscription.
            var purchasable: Boolean = indexOfSku(state.yearSku) != -1
            if (sku != null && sku.sku == state.yearSku && sku.isActive) {
                purchasable = false
            }
            val variant = SubscriptionVariant(SubscriptionPeriod.YEAR)
            variant.duration(Translator.translate("1 Year"))
            variant.purchasable(purchasable)
            fillPrice(variant)
            variants.add(variant)
        }

        if (isSaleMode()) return;

        run {
            var purchasable: Boolean = indexOfSku(state.monthSku) != -1
            if (sku != null && sku.sku == state.monthSku && sku.isActive) {
                purchasable = false
            }
            val variant = SubscriptionVariant(SubscriptionPeriod.MONTH)
            variant.duration(Translator.translate("1 Month"))
            variant.purchasable(purchasable)
            fillPrice(variant)
            variants.add(variant)
        }

        // No lifetime variant on Huawei builds
        if (yo.host.config.Distribution.store == yo.host.config.StoreInfo.Store.HUAWEI) return;

        run {
            var purchasable: Boolean = indexOfSku(state.monthSku) != -1
            if (sku != null && sku.sku == state.monthSku && sku.isActive) {
                purchasable = false
            }

            // The lifetime price is read from the "full_version_price" remote config key and is
            // shown unchanged.
            val price = host.remoteConfig.getString("full_version_price")

            val variant = SubscriptionVariant(SubscriptionPeriod.LIFETIME)
            variant.duration(Translator.translate("Lifetime"))
            variant.summary(Translator.translate("One time payment"))
            variant.price(price)
            variant.purchasable(purchasable)
            fillPrice(variant)
            variants.add(variant)
        }

    }

    /**
     * Linear search that returns the first index whose sku equals the argument, or -1 when none
     * matches.
     */
    private fun indexOfSku(sku: String?): Int {
        val host = Host.geti()
        val items = host.billingManager.skuDetailsList

        items.forEachIndexed { index, candidate -> run {
            if (sku == candidate.sku) {
                return index
            }
        } }

        return -1;
    }

    private fun getNextButton () : Button {
        return root.findViewById(R.id.button)
    }

    fun getOnNextClick(): ((SubscriptionVariant) -> Unit)? {
        return onNextClick;
    }

    override fun canRestore(): Boolean {
        return false
    }

    /**
     * Rebuilds and rebinds the variants but does not inflate new rows, so it reuses the rows from
     * the last showVariants by index.
     */
    fun reloadVariants() {
        Logger.log(logTag, "reloadVariants")

        buildVariants()

        updateSelection()
    }

    fun setOnNextClick(value: ((SubscriptionVariant) -> Unit)?) {
        onNextClick = value;
    }

    fun setOnVariantSelected(value: ((SubscriptionVariant) -> Unit)?) {
        onVariantSelected = value;
    }

    fun updateNextButton() {
        var nextButton: Button = getNextButton()
        // The elvis operator binds tighter than &&, so a null selection counts as false and the
        // button is enabled only when SKU items exist and the selected variant can be bought.
        nextButton.isEnabled = getSkuItems().isNotEmpty() && selectedVariant?.isPurchasable() ?: false
    }

    /**
     * The order matters: the variants must exist before showVariants, root must be set before the
     * button is looked up, and the rows must exist before updateSelection indexes into them.
     */
    override fun doCreateView(li: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        buildVariants()

        val view = li.inflate(R.layout.subscription_picker_fragment, container, false)
        root = view as ViewGroup

        getNextButton().text = Translator.translate("Next")
        getNextButton().setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                onNextClicked(v)
            }
        })

        updateNextButton()

        showVariants()

        updateSelection()

        return root
    }

    /**
     * Does nothing when no variant is selected or no handler has been set.
     */
    private fun onNextClicked(v: View) {
        var variant = selectedVariant
        if (variant == null) return;

        val handler = onNextClick
        if (handler != null) {
            handler.invoke(variant);
        }
    }

    companion object {
        /**
         * The intent extras become the fragment arguments, which supply the arg_mock_sku and
         * saleMode flags.
         */
        fun newInstance(intent: Intent) : SubscriptionPickerFragment {
            val fragment = SubscriptionPickerFragment()
            fragment.setArguments(intent.extras)
            return fragment
        }
    }
}
