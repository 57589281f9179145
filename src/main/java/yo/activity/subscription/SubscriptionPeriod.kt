/*
 * How long a subscription plan lasts: a month, a year, or a lifetime.
 */
package yo.activity.subscription

enum class SubscriptionPeriod {
    MONTH,
    YEAR,
    LIFETIME
}
