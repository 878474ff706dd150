/*
 * Checks PaymentManager's rules read from preference flags, its tip and amount arithmetic and
 * formatting, and its per-order flags, tags and labels. Each flag is written through set or prefs
 * just before the assertion that depends on it and stays on for the rest of its test, so every
 * check also sees the flags set before it and the order of steps matters.
 */
package ru.zenrenix.taxophone.gpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ru.zenrenix.taxophone.StandInTest;
import ru.zenrenix.taxophone.core.order.OrderManager;
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.Order;

/** The settings-backed rules, tips and amounts, and the bookkeeping of the current order. */
public class PaymentRulesTest extends StandInTest {

    /**
     * Each key is set to true in its own apply; nothing here turns a key off again.
     */
    private void set(String... keys) {
        for (String key : keys) {
            prefs.edit().putBoolean(key, true).apply();
        }
    }

    @Test
    public void cardRulesFollowTheSettings() {
        PaymentManager manager = PaymentManager.getInstance();
        set("tip_visible");
        // tip_visible alone is expected to require a card; card_selection_enabled then lifts that
        // and allows selection, which tip_editable takes away again.
        assertTrue(manager.isCardRequired());
        set("card_selection_enabled");
        assertFalse(manager.isCardRequired());
        assertTrue(manager.isCardSelectionAvailable());
        set("tip_editable");
        assertFalse(manager.isCardSelectionAvailable());

        set("payment_supported", "payment_available");
        // With payment_supported and payment_available both on, payment is expected to be allowed.
        assertTrue(manager.isPaymentAllowed());

        prefs.edit().putString("payment_method", "card").putString("payment_form_mode", "webform").apply();
        set("tip_allowed");
        // A stored card method in webform mode still counts as cash that requires payment, and
        // tip_allowed alone does not allow tips; card_mode below turns it into card payment that
        // no longer requires payment.
        assertTrue(manager.isCashPayment() && manager.isPaymentRequired() && manager.isWebFormMode());
        assertFalse(manager.isCardPayment() || manager.isTipAllowed() || manager.isApplicationMode());
        set("card_mode");
        assertTrue(manager.isCardPayment());
        assertFalse(manager.isCashPayment() || manager.isPaymentRequired());

        prefs.edit().putString("payment_method", "google_pay").apply();
        // A google_pay method is expected to leave payment pending and the order awaiting payment
        // until order_finished is set.
        assertTrue(manager.isGooglePayPending() && manager.isOrderAwaitingPayment());
        set("order_finished");
        assertFalse(manager.isGooglePayPending() || manager.isOrderAwaitingPayment());

        set("payment_after_calc_enabled");
        // With payment_after_calc_enabled and the order in state calc_completed, clearPaymentState
        // drops the cash choice made on the options, so the method read back is the google_pay
        // still stored.
        prefs.edit().putString("current_order", "{\"id\":42,\"state\":\"calc_completed\"}").apply();
        assertTrue(manager.isCalcCompleted());
        manager.getPaymentOptions().selectCashPayment();
        manager.clearPaymentState();
        assertTrue(manager.getPaymentOptions().isGooglePay());
    }

    @Test
    public void accountRulesFollowTheAccount() {
        PaymentManager manager = PaymentManager.getInstance();
        set("google_pay_allowed", "payment_test_mode");
        manager.setGpayReady(true);
        assertTrue(manager.isIndividualDriver());
        manager.destroy();
        manager = PaymentManager.getInstance();
        assertTrue(manager.getGpayReady());
        manager.setGpayReady(false);
        assertFalse(manager.isIndividualDriver());

        // An ENTITY account with entity payment and tip_required on is expected to count as an
        // entity driver only once authorized is set.
        prefs.edit().putString("current_account", "{\"id\":7,\"type\":\"ENTITY\",\"balance\":150}").apply();
        set("entity_payment_enabled", "tip_required");
        assertFalse(manager.isEntityDriver());
        set("authorized");
        assertTrue(manager.isEntityDriver());

        // Account payment is expected to show as available only after refreshAll.
        assertFalse(manager.isAccountPaymentAvailable());
        manager.refreshAll();
        assertTrue(manager.isAccountPaymentAvailable());
    }

    @Test
    public void tipsAndAmountsStayWithinTheMaxAmount() {
        // formatAmount takes the gate_currency pattern and the ru-RU locale, and the limit is
        // stored under payment_limit_gate1, with gate1 set as the gate id alongside it.
        prefs.edit().putFloat("max_amount", 200).putFloat("service_fee", 15).putFloat("discount_percent", 10)
                .putString("gate_currency", "%.2f ₽").putString("locale", "ru-RU")
                .putString("gate_payment_id", "gate1").putInt("payment_limit_gate1", 5000).apply();
        PaymentManager manager = PaymentManager.getInstance();
        // A max tip of 300 is expected to be cut to the 200 max amount, and clampTip then lowers
        // it to the 150 tip.
        manager.setMaxTip(300);
        assertEquals(200, manager.getMaxTip(), 0);
        manager.setTipAmount(150);
        manager.clampTip();
        assertEquals(150, manager.getMaxTip(), 0);

        // 10 percent off 100 gives 90, while -5 is expected back unchanged and NaN stays NaN.
        assertEquals(90, manager.applyDiscount(100), 1e-9);
        assertEquals(-5, manager.applyDiscount(-5), 0);
        assertTrue(Double.isNaN(manager.applyDiscount(Double.NaN)));
        // The settings above (max amount 200, fee 15) are expected to give a total of 215; ru-RU
        // formats with a decimal comma, and formatPrice uses RUB as the code.
        assertEquals(215, manager.getTotalAmount(), 0);
        assertEquals("12,50 ₽", manager.formatAmount(12.5));
        assertEquals("12,50 RUB", manager.formatPrice(12.5));
        assertEquals(5000, manager.getPaymentLimit());

        prefs.edit().putString("current_account", "{\"id\":7,\"balance\":150}").putString("current_order", "{\"id\":42}").apply();
        set("tip_editable");
        // With tip editing on and no tip the order is expected to have no payment; a 200 tip gives
        // it one, and clearOrderOptions puts the tip back to 0.
        manager.updateTipState();
        assertFalse(manager.hasOrderPayment());
        manager.setTipAmount(200);
        manager.updateTipState();
        assertTrue(manager.hasOrderPayment());
        manager.clearOrderOptions();
        assertEquals(0, manager.getTipAmount(), 0);
    }

    @Test
    public void bookkeepingFollowsTheCurrentOrder() {
        PaymentManager manager = PaymentManager.getInstance();
        manager.setOrderFlag(true);
        manager.setOrderPaymentFlag(true);
        // With no current order, setting the flags is expected to have no effect.
        assertFalse(manager.hasOrderFlag() || manager.hasOrderPayment() || manager.isOrderPaid());

        // Once order 42 is current, the paid mark and both flags stick; clearOrderPaymentFlag
        // clears only the payment flag.
        prefs.edit().putString("current_order", "{\"id\":42}").apply();
        Order order = OrderManager.getInstance().getCurrentOrder();
        manager.markOrderPaid(order);
        manager.setOrderFlag(true);
        manager.setOrderPaymentFlag(true);
        assertTrue(manager.isOrderPaid() && manager.hasOrderFlag() && manager.hasOrderPayment());
        manager.clearOrderPaymentFlag();
        assertFalse(manager.hasOrderPayment());

        // updateOrder with 42 and setOrderClosed are expected to give the order a tag and a label
        // made of №42, a date, a time and closed.
        manager.updateOrder("42");
        manager.setOrderClosed(order);
        assertTrue(manager.hasOrderTag(order));
        assertTrue(manager.getOrderLabel(42).matches("№42 \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d closed"));
        // A non-numeric id is expected to be logged under the ErrorReporter tag with a
        // NumberFormatException rather than thrown.
        manager.updateOrder("x42");
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").get(0).throwable instanceof NumberFormatException);
        // formatOrderText joins its two arguments with a hyphen.
        assertEquals("m1-42", manager.formatOrderText("m1", "42"));

        // clearOrderState drops the paid mark, the flag and the tag, and the label becomes empty.
        manager.clearOrderState();
        assertFalse(manager.isOrderPaid() || manager.hasOrderFlag() || manager.hasOrderTag(order));
        assertEquals("", manager.getOrderLabel(42));
    }
}
