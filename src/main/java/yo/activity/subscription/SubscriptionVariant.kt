package yo.activity.subscription

import common.base.billing.api.SkuInfo

/**
 * One plan on the purchase screen: its texts, its store product and whether it can be bought.
 * Each setter returns the variant.
 */
class SubscriptionVariant(private val period: SubscriptionPeriod) {
    private var duration = ""
    private var price = ""
    private var oldPrice = ""
    private var summary = ""
    private var skuDetails: SkuInfo? = null
    private var purchasable = false

    fun period() = period

    fun duration() = duration

    fun duration(value: String) = apply { duration = value }

    fun price() = price

    fun price(value: String?) = apply { price = value ?: "" }

    fun oldPrice() = oldPrice

    fun oldPrice(value: String) = apply { oldPrice = value }

    fun summary() = summary

    fun summary(value: String) = apply { summary = value }

    fun skuDetails() = skuDetails

    fun skuDetails(value: SkuInfo?) = apply { skuDetails = value }

    fun isPurchasable() = purchasable

    fun purchasable(value: Boolean) = apply { purchasable = value }
}
