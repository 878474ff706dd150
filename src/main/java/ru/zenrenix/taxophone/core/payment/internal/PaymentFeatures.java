/*
 * Reports which payment features are on, each read fresh from a preference flag that defaults to
 * false. Saved cards are judged from CardStorage's stored list rather than a flag.
 */
package ru.zenrenix.taxophone.core.payment.internal;

import static ru.zenrenix.taxophone.core.settings.AppSettings.preferences;

import ru.zenrenix.taxophone.core.payment.internal.storage.CardStorage;

/** The payment features switched on for this app. */
public final class PaymentFeatures {

    private PaymentFeatures() { }

    public static boolean isGpayEnabled() { return preferences().getBoolean("gpay_enabled", false); }
    public static boolean isTipEnabled() { return preferences().getBoolean("tip_enabled", false); }
    public static boolean isCardBindingEnabled() { return preferences().getBoolean("card_binding_enabled", false); }
    public static boolean isPaymentAfterCalcEnabled() { return preferences().getBoolean("payment_after_calc_enabled", false); }

    public static boolean hasCardSaved() {
        // A list that was never stored counts as zero cards, so this returns false.
        return CardStorage.getCardCount() > 0;
    }
}
