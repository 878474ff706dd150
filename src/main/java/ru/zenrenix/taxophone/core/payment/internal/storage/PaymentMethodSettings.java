package ru.zenrenix.taxophone.core.payment.internal.storage;

import android.content.SharedPreferences;

import ru.zenrenix.taxophone.core.settings.AppSettings;

/** The settings of the payment methods and tips as the app stores them. */
public final class PaymentMethodSettings {

    private PaymentMethodSettings() { }

    private static SharedPreferences prefs() {
        return AppSettings.getPreferences();
    }

    public static boolean isTipVisible() { return prefs().getBoolean("tip_visible", false); }
    public static boolean isTipRequired() { return prefs().getBoolean("tip_required", false); }
    public static boolean isTipAllowed() { return prefs().getBoolean("tip_allowed", false); }
    public static boolean isNewCardAllowed() { return prefs().getBoolean("new_card_allowed", false); }
    public static double getMinFee() { return prefs().getFloat("min_fee", 0f); }
    public static double getFeeRate() { return prefs().getFloat("fee_rate", 0f); }
    public static double getTipPercent() { return prefs().getFloat("tip_percent", 0f); }
    public static String getFeeLabel() { return prefs().getString("fee_label", ""); }
}
