package common.base.billing.api;

/**
 * A product of the store with its price.
 */
public interface SkuInfo {
    String getSku();

    String getPrice();

    long getPriceAmountMicros();

    String getPriceCurrencyCode();

    String getDescription();

    /**
     * The price of the first period when the store offers one, else "".
     */
    String getIntroductoryPrice();
}
