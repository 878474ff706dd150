package ru.zenrenix.taxophone.core.payment.internal.storage;

import android.content.SharedPreferences;

import ru.zenrenix.taxophone.core.settings.AppSettings;

/** The payment gate's settings as the app stores them. */
public final class PaymentSettings {

    private PaymentSettings() { }

    private static SharedPreferences prefs() {
        return AppSettings.getPreferences();
    }

    public static String getApiHost() { return prefs().getString("payment_api_host", ""); }
    public static String getApiKey() { return prefs().getString("payment_api_key", ""); }
    public static String getGatePaymentId() { return prefs().getString("gate_payment_id", ""); }
    public static String getGateType() { return prefs().getString("gate_type", ""); }
    public static String getGateBrand() { return prefs().getString("gate_brand", ""); }
    public static String getGateHost() { return prefs().getString("gate_host", ""); }
    public static String getGateCurrency() { return prefs().getString("gate_currency", "%.2f"); }
    public static String getCurrency() { return prefs().getString("currency", "RUB"); }
    public static String getMode() { return prefs().getString("payment_form_mode", ""); }
    public static int getPaymentMode() { return prefs().getInt("payment_mode", 0); }
    public static boolean isTestMode() { return prefs().getBoolean("payment_test_mode", false); }
    public static boolean isSandbox() { return prefs().getBoolean("payment_sandbox", false); }
    public static boolean isPaymentSupported() { return prefs().getBoolean("payment_supported", false); }
    public static boolean isGoogleCardAllowed() { return prefs().getBoolean("google_card_allowed", false); }
    public static boolean isCardSelectionEnabled() { return prefs().getBoolean("card_selection_enabled", false); }
    public static boolean isGateAvailable() { return prefs().getBoolean("gate_available", false); }
    public static boolean isOrderFinished() { return prefs().getBoolean("order_finished", false); }
    public static boolean isCardMode() { return prefs().getBoolean("card_mode", false); }
    public static boolean isMultiCard() { return prefs().getBoolean("multi_card", false); }
    public static boolean isEntityPaymentEnabled() { return prefs().getBoolean("entity_payment_enabled", false); }
}
