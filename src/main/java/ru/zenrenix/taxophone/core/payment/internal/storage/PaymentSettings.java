/*
 * Reads the payment gate's settings from the app preferences, each getter reading again on every
 * call, so any value stored since is seen at once. Missing keys give the defaults written in each
 * getter: empty strings, false, 0, and RUB as the currency. The sandbox flag decides whether
 * GooglePayHelper builds a test or production Google Pay client. The currency goes into every
 * formatted price and every Google Pay request, and the gate type and payment id form the gate's
 * wallet and transaction requests.
 */
package ru.zenrenix.taxophone.core.payment.internal.storage;

import static ru.zenrenix.taxophone.core.settings.AppSettings.preferences;

/** The payment gate's settings as the app stores them. */
public final class PaymentSettings {

    private PaymentSettings() { }

    public static String getApiHost() { return preferences().getString("payment_api_host", ""); }
    public static String getApiKey() { return preferences().getString("payment_api_key", ""); }
    public static String getGatePaymentId() { return preferences().getString("gate_payment_id", ""); }
    public static String getGateType() { return preferences().getString("gate_type", ""); }
    public static String getGateBrand() { return preferences().getString("gate_brand", ""); }
    public static String getGateHost() { return preferences().getString("gate_host", ""); }
    public static String getGateCurrency() { return preferences().getString("gate_currency", "%.2f"); }
    /**
     * The currency code that PaymentFormatter appends to prices and that GooglePayRequests sends
     * with each amount.
     */
    public static String getCurrency() { return preferences().getString("currency", "RUB"); }
    public static String getMode() { return preferences().getString("payment_form_mode", ""); }
    /**
     * Read with getInt, so the key must have been stored as an int or this throws
     * ClassCastException.
     */
    public static int getPaymentMode() { return preferences().getInt("payment_mode", 0); }
    public static boolean isTestMode() { return preferences().getBoolean("payment_test_mode", false); }
    public static boolean isSandbox() { return preferences().getBoolean("payment_sandbox", false); }
    public static boolean isPaymentSupported() { return preferences().getBoolean("payment_supported", false); }
    public static boolean isGoogleCardAllowed() { return preferences().getBoolean("google_card_allowed", false); }
    public static boolean isCardSelectionEnabled() { return preferences().getBoolean("card_selection_enabled", false); }
    public static boolean isGateAvailable() { return preferences().getBoolean("gate_available", false); }
    public static boolean isOrderFinished() { return preferences().getBoolean("order_finished", false); }
    public static boolean isCardMode() { return preferences().getBoolean("card_mode", false); }
    public static boolean isMultiCard() { return preferences().getBoolean("multi_card", false); }
    public static boolean isEntityPaymentEnabled() { return preferences().getBoolean("entity_payment_enabled", false); }
}
