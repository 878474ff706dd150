package ru.zenrenix.taxophone.core.payment.internal;

import android.content.SharedPreferences;

import ru.zenrenix.taxophone.core.payment.internal.storage.CardStorage;
import ru.zenrenix.taxophone.core.settings.AppSettings;

/** The payment features switched on for this app. */
public final class PaymentFeatures {

    private PaymentFeatures() { }

    private static SharedPreferences prefs() {
        return AppSettings.getPreferences();
    }

    public static boolean isGpayEnabled() { return prefs().getBoolean("gpay_enabled", false); }
    public static boolean isTipEnabled() { return prefs().getBoolean("tip_enabled", false); }
    public static boolean isCardBindingEnabled() { return prefs().getBoolean("card_binding_enabled", false); }
    public static boolean isPaymentAfterCalcEnabled() { return prefs().getBoolean("payment_after_calc_enabled", false); }

    public static boolean hasCardSaved() {
        return CardStorage.getCardCount() > 0;
    }
}
