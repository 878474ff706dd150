/*
 * Drives PaymentManager's calculation and status calls for order 42 against the TaxiApiServer.
 * sendCalculation fills the payment options and gives the server an amount; loadPaymentInfoSingle,
 * loadPaymentInfo and pollPaymentInfoStream read it back, and loadTransactionInfo reports a
 * transaction's state. The tests show which of these calls mark the order paid once payments are
 * approved.
 */
package ru.zenrenix.taxophone.gpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.zenrenix.taxophone.StandInTest;
import ru.zenrenix.taxophone.core.order.OrderManager;
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.Order;
import ru.zenrenix.taxophone.provider.payment_provider.models.GpayTransaction;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentOptions;

/** The fare calculation sent for the current order, and the payment states read back. */
public class PaymentStatusTest extends StandInTest {

    @Test
    public void calculationIsSentAndKept() {
        prefs.edit().putString("current_order", "{\"id\":42}").putString("payment_method", "card").apply();
        Order order = OrderManager.getInstance().getCurrentOrder();
        PaymentManager manager = PaymentManager.getInstance();
        // Before any calculation is sent, reading the payment info is expected to fail.
        assertThrows(RuntimeException.class, () -> manager.loadPaymentInfoSingle(order, false).blockingGet());

        // The options are expected to hold 100 as the tip, 10 as the bonus and 30 as the fare, and
        // the server 130, equal to fare plus tip.
        manager.sendCalculation(100, 10, 20, 30, true).blockingAwait();
        PaymentOptions options = manager.getPaymentOptions();
        assertEquals(10, options.getBonusAmount(), 0);
        assertEquals(30, options.getFareAmount(), 0);
        assertEquals(100, options.getTipAmount(), 0);
        assertEquals(130, manager.loadPaymentInfoSingle(order, false).blockingGet().getAmount(), 0);

        // With fare 0, bonus 150 and balance 50 set, updateAsync is expected to take the fare from
        // the bonus and keep the balance, and the amount becomes 250, again fare plus the 100 tip.
        options.setFareAmount(0);
        options.setBonusAmount(150);
        options.setBalanceAmount(50);
        manager.updateAsync(false).blockingAwait();
        assertEquals(150, options.getFareAmount(), 0);
        assertEquals(50, options.getBalanceAmount(), 0);
        assertEquals(250, manager.pollPaymentInfoStream(order, true).blockingFirst().getAmount(), 0);
    }

    @Test
    public void paidStatesMarkTheirOrder() {
        prefs.edit().putString("current_order", "{\"id\":42}").apply();
        Order order = OrderManager.getInstance().getCurrentOrder();
        PaymentManager manager = PaymentManager.getInstance();
        manager.setMerchantId("m1");
        manager.sendCalculation(100, 10, 20, 30, true).blockingAwait();
        GpayTransaction transaction = manager.loadTransaction().blockingGet();
        // A wrong secret is expected to make the transaction lookup fail.
        assertThrows(RuntimeException.class, () -> manager.loadTransactionInfo(transaction.getId(), "wrong").blockingGet());
        assertFalse(manager.loadPaymentInfo(order, false).blockingGet().isPaid());
        // Unpaid results leave the order unmarked.
        assertFalse(manager.loadTransactionInfo(transaction.getId(), transaction.getSecret()).blockingGet().isPaid());
        assertFalse(manager.isOrderPaid());

        server.approvePayments();
        // loadPaymentInfoSingle reports paid without marking the order, while loadTransactionInfo
        // does mark it.
        assertTrue(manager.loadPaymentInfoSingle(order, true).blockingGet().isPaid());
        assertFalse(manager.isOrderPaid());
        assertTrue(manager.loadTransactionInfo(transaction.getId(), transaction.getSecret()).blockingGet().isPaid());
        assertTrue(manager.isOrderPaid());
        // After clearOrderState, loadPaymentInfo alone is expected to mark the order paid again.
        manager.clearOrderState();
        assertTrue(manager.loadPaymentInfo(order, false).blockingGet().isPaid());
        assertTrue(manager.isOrderPaid());

        // The merchant id set above finds the transaction, and another id is expected to fail.
        assertEquals(transaction.getId(), manager.pollPaymentStatus("m1").blockingFirst().getId());
        assertThrows(RuntimeException.class, () -> manager.pollPaymentStatus("m2").blockingFirst());
        // loadFare returns the 99 amount for a form address, and polling it is expected to report
        // paid since payments are approved.
        assertEquals(99, manager.loadFare("https://pay/form", 99).blockingGet().getAmount(), 0);
        assertTrue(manager.pollFare("https://pay/form", 99).blockingFirst().isPaid());
    }
}
