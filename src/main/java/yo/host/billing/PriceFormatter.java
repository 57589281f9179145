/*
 * Builds price strings for subscription offers from billing amounts held in micros (millionths of
 * a currency unit). formatMonthlyPrice spreads a yearly price over twelve months and formats it in
 * the SKU's currency with the default locale. formatSaveDiscount compares the yearly price with a
 * monthly SKU and returns a translated "Save N%" label. Both methods are static; INSTANCE holds no
 * state.
 */
package yo.host.billing;

import java.text.NumberFormat;
import java.util.Currency;

import common.base.billing.api.SkuInfo;

import kotlin.math.MathKt;

import rs.lib.mp.ErrorReporter;
import rs.lib.mp.locale.Translator;

public final class PriceFormatter {
    public static final PriceFormatter INSTANCE = new PriceFormatter();
    private PriceFormatter() {
    }

    public static final String formatMonthlyPrice(SkuInfo skuDetails, long yearPriceMicros) {
        String currencyCode = skuDetails.getPriceCurrencyCode();
        // USD is the fallback when Currency.getInstance rejects the SKU's code, such as an unknown
        // ISO code.
        Currency currency = Currency.getInstance("USD");
        try {
            currency = Currency.getInstance(currencyCode);
        } catch (IllegalArgumentException unused) {
        }
        // Example: yearPriceMicros 47,990,000 gives 3,999,166.67 micros per month, so price is
        // about 3.999 and formats with two decimals, like 4.00.
        double price = (yearPriceMicros / 12.0d) / 1000000.0d;
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        if (price >= 10.0d) {
            // From 10 upward no decimals are shown; a yearly 120,000,000 micros gives exactly
            // 10.0, so it prints as 10.
            nf.setMaximumFractionDigits(0);
        }
        nf.setCurrency(currency);
        String stringValue = nf.format(price);
        int indexOf = stringValue.indexOf(currencyCode);
        boolean withSpace = false;
        // Some locales print the ISO code instead of a symbol; the code is then followed by a
        // space when a digit follows it directly, turning USD4.00 into USD 4.00.
        if (indexOf != -1 && currencyCode.length() == 3) {
            int endIndex = (indexOf + currencyCode.length());
            if (endIndex < stringValue.length() && stringValue.charAt(endIndex) != ' ') withSpace = true;
        }
        if (withSpace) {
            // replace acts on every occurrence of the code, not only the one found at indexOf.
            stringValue = stringValue.replace(currencyCode, currencyCode + ' ');
        }
        return stringValue;
    }

    public static final String formatSaveDiscount(SkuInfo monthSkuDetails, long yearPriceMicros) {
        long monthPriceMicros = monthSkuDetails.getPriceAmountMicros();
        // A zero monthly price would divide by zero below, so it is reported and an empty label is
        // returned.
        if (monthPriceMicros == 0) {
            ErrorReporter.Companion.report(new IllegalStateException("monthlyPriceMicros is 0"));
            return "";
        }
        double yearPrice = yearPriceMicros;
        double monthlyPrice = monthPriceMicros;
        double saveMonthly = monthlyPrice - (yearPrice / 12.0d);
        // Example: monthly 4,990,000 and yearly 47,990,000 give a saving of 990,833 per month,
        // 19.86%, rounded to "Save 20%". The result is negative when a twelfth of the yearly price
        // is higher than the monthly price.
        double percent = (saveMonthly / monthlyPrice) * 100.0d;
        if (Double.isNaN(percent)) {
            ErrorReporter.Companion.report(new IllegalStateException("discount is NaN"));
            return "";
        }
        return Translator.format("Save {0}%", String.valueOf(MathKt.roundToInt(percent)));
    }
}
