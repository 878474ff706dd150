/*
 * Keeps per-order payment state in the app preferences as flags and a text label, each under a key
 * of the form order_<id>_<name>. Single global slots also hold the last Google Pay order id, card
 * id and transaction. Flags read false when absent, and the label grows by appending notices
 * separated by spaces. Clearing removes, in one editor, every key that starts with an order's or
 * account's prefix, so one order's state can be dropped without touching the others. Writes use
 * apply, which updates memory at once and writes to disk later.
 */
package ru.zenrenix.taxophone.core.payment.internal.storage;

import static ru.zenrenix.taxophone.core.settings.AppSettings.preferences;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** What the payments record of each order and account: keys "order_<id>_<name>" and "account_<id>_<name>". */
public final class PaymentPreferences {

    private PaymentPreferences() { }

    /**
     * Takes an Object so that a String id and a long id give the same key: updateOrder("42")
     * writes order_42_tag, which hasOrderTag(42) reads.
     */
    private static String key(Object orderId, String name) {
        return "order_" + orderId + "_" + name;
    }

    private static void setFlag(Object orderId, String name, boolean value) {
        preferences().edit().putBoolean(key(orderId, name), value).apply();
    }

    private static boolean getFlag(long orderId, String name) {
        return preferences().getBoolean(key(orderId, name), false);
    }

    /** Adds a notice to the order's label. */
    private static void notice(long orderId, String text) {
        String label = getOrderLabel(orderId);
        // An empty label takes the text alone, otherwise a space joins them: notifyOrderId(42) and
        // then notifyOrderClosed(42) leave №42 closed.
        preferences().edit().putString(key(orderId, "label"), label.isEmpty() ? text : label + " " + text).apply();
    }

    private static void removeAll(String prefix) {
        SharedPreferences.Editor editor = preferences().edit();
        // Keys are gathered from getAll and removed through one editor, so a single apply drops
        // them all.
        for (String key : preferences().getAll().keySet()) {
            if (key.startsWith(prefix)) editor.remove(key);
        }
        editor.apply();
    }

    public static void saveOrderId(String orderId) {
        // One slot serves all orders, so each save replaces the previous id.
        preferences().edit().putString("gpay_order_id", orderId).apply();
    }

    /** True for the order whose id Google Pay confirmation saved. */
    public static boolean hasOrderCard(String orderId) {
        // Calling equals on the argument makes a missing saved value compare unequal and give
        // false; a null argument throws NullPointerException.
        return orderId.equals(preferences().getString("gpay_order_id", null));
    }

    public static void saveCardId(String cardId) {
        preferences().edit().putString("payment_card_id", cardId).apply();
    }

    public static void saveTransaction(String transaction) {
        preferences().edit().putString("gpay_transaction", transaction).apply();
    }

    public static void markOrderPaid(long orderId) { setFlag(orderId, "paid", true); }
    public static boolean isOrderPaid(long orderId) { return getFlag(orderId, "paid"); }

    public static void setOrderPaymentFlag(long orderId, boolean flag) { setFlag(orderId, "payment", flag); }
    public static boolean hasOrderPayment(long orderId) { return getFlag(orderId, "payment"); }

    /**
     * Removing the key reads as false through hasOrderPayment and leaves no entry behind.
     */
    public static void clearOrderPaymentFlag(long orderId) {
        preferences().edit().remove(key(orderId, "payment")).apply();
    }

    public static void setOrderFlag(long orderId, boolean flag) { setFlag(orderId, "flag", flag); }
    public static boolean hasOrderFlag(long orderId) { return getFlag(orderId, "flag"); }

    /** Tags the order as updated by the payments. */
    public static void updateOrder(String orderId) { setFlag(orderId, "tag", true); }
    public static boolean hasOrderTag(long orderId) { return getFlag(orderId, "tag"); }

    public static void notifyOrderId(long orderId) {
        notice(orderId, "№" + orderId);
    }

    public static void notifyOrderDate(long orderId) {
        // Locale.US keeps the digits Latin; the date is today's in the device's default time zone.
        notice(orderId, new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date()));
    }

    public static void notifyOrderTime(long orderId) {
        notice(orderId, new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
    }

    public static void notifyOrderClosed(long orderId) {
        notice(orderId, "closed");
    }

    public static void setOrderClosed(long orderId) {
        // Each call appends one more closed notice, because notice does not check for an existing
        // one.
        notifyOrderClosed(orderId);
    }

    /** The order's notices so far, in the order they came. */
    public static String getOrderLabel(long orderId) {
        return preferences().getString(key(orderId, "label"), "");
    }

    public static void clearOrderState(long orderId) {
        // The prefix order_42_ leaves order 420 alone, since that order's keys start with
        // order_420_.
        removeAll(key(orderId, ""));
    }

    public static void clearAccountData(long accountId) {
        removeAll("account_" + accountId + "_");
    }

    /** The merchant's reference of an order, as the payment gate shows it. */
    public static String formatOrderText(String merchantId, String orderId) {
        // Merchant M and order 42 give M-42.
        return merchantId + "-" + orderId;
    }
}
