/*
 * Reads the payment method and tip settings fresh on each call, with false, zero or empty text
 * when a key is absent. Rates and percents are stored as floats and widened to double, so a stored
 * 0.1f reads as 0.10000000149011612. Each key must be written with putFloat, or getFloat throws
 * ClassCastException.
 */
package ru.zenrenix.taxophone.core.payment.internal.storage;

import static ru.zenrenix.taxophone.core.settings.AppSettings.preferences;

/** The settings of the payment methods and tips as the app stores them. */
public final class PaymentMethodSettings {

    private PaymentMethodSettings() { }

    public static boolean isTipVisible() { return preferences().getBoolean("tip_visible", false); }
    public static boolean isTipRequired() { return preferences().getBoolean("tip_required", false); }
    public static boolean isTipAllowed() { return preferences().getBoolean("tip_allowed", false); }
    public static boolean isNewCardAllowed() { return preferences().getBoolean("new_card_allowed", false); }
    public static double getMinFee() { return preferences().getFloat("min_fee", 0f); }
    public static double getFeeRate() { return preferences().getFloat("fee_rate", 0f); }
    public static double getTipPercent() { return preferences().getFloat("tip_percent", 0f); }
    public static String getFeeLabel() { return preferences().getString("fee_label", ""); }
}
