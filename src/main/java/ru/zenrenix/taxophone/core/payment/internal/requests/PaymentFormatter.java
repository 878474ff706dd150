/*
 * Formats prices for display and reads each gate's stored payment limit.
 */
package ru.zenrenix.taxophone.core.payment.internal.requests;

import ru.zenrenix.taxophone.core.locale.LocaleManager;
import ru.zenrenix.taxophone.core.payment.internal.storage.PaymentSettings;
import ru.zenrenix.taxophone.core.settings.AppSettings;

public final class PaymentFormatter {

    private PaymentFormatter() { }

    /** The largest payment that the gate takes, as the app stored it for that gate; 0 when unknown. */
    public static int getPaymentLimit(String gatePaymentId) {
        // Gate id 7 reads the key payment_limit_7.
        return AppSettings.preferences().getInt("payment_limit_" + gatePaymentId, 0);
    }

    public static String formatPrice(double fare) {
        // Fare 12.5 with currency RUB gives 12,50 RUB in a Russian locale and 12.50 RUB in an
        // English one.
        return String.format(LocaleManager.getInstance().getLocale(), "%.2f %s", fare, PaymentSettings.getCurrency());
    }
}
