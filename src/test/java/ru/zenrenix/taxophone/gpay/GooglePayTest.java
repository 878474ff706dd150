/*
 * Runs PaymentManager's Google Pay steps against the TaxiApiServer. verifyWallet and
 * confirmPayment depend on the gateway and gate settings in preferences, and loadTransaction opens
 * a transaction for the gate or, once a current order is stored, for that order, keeping it in the
 * payment options and under gpay_transaction.
 */
package ru.zenrenix.taxophone.gpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.wallet.WalletConstants;

import org.junit.Test;

import ru.zenrenix.taxophone.StandInTest;
import ru.zenrenix.taxophone.provider.payment_provider.models.GpayTransaction;

/** Google Pay over the API: the wallet check, the confirmation and the transactions. */
public class GooglePayTest extends StandInTest {

    @Test
    public void walletIsCheckedAndConfirmedThroughItsGateway() {
        // Without gateway settings the check is expected to fail; the manager is then destroyed so
        // the next instance sees the settings written below.
        assertFalse(PaymentManager.getInstance().verifyWallet().blockingGet());
        PaymentManager.getInstance().destroy();
        prefs.edit().putString("payment_api_host", "gateway").putString("payment_api_key", "merchant").putBoolean("payment_sandbox", true)
                .putString("gate_type", "gate").putString("gate_payment_id", "gate1").putString("current_order", "{\"id\":42}").apply();
        PaymentManager manager = PaymentManager.getInstance();
        assertTrue(manager.verifyWallet().blockingGet());
        // payment_sandbox set to true is expected to put the payments client in the test
        // environment.
        assertEquals(WalletConstants.ENVIRONMENT_TEST, manager.getPaymentsClient().getApiOptions().environment);

        // Confirmation and the order card are expected only after the server approves payments.
        assertFalse(manager.confirmPayment().blockingGet());
        assertFalse(manager.hasOrderCard());
        server.approvePayments();
        assertTrue(manager.confirmPayment().blockingGet());
        assertTrue(manager.hasOrderCard());
    }

    @Test
    public void transactionIsStoredWhileGooglePayIsSelected() {
        PaymentManager manager = PaymentManager.getInstance();
        // With no google_pay method stored, nothing is kept and no gpay_transaction key is
        // written.
        manager.loadTransaction().blockingGet();
        assertNull(manager.getPaymentOptions().getGpayTransaction());
        assertFalse(prefs.contains("gpay_transaction"));

        prefs.edit().putString("payment_method", "google_pay").putString("gate_payment_id", "gate1").apply();
        // With a gate_payment_id and no current order the transaction belongs to the gate, so its
        // stored JSON has no orderId.
        GpayTransaction gate = manager.loadTransaction().blockingGet();
        assertEquals(gate, manager.getPaymentOptions().getGpayTransaction());
        assertTrue(prefs.getString("gpay_transaction", "").contains("\"id\":\"" + gate.getId() + "\""));
        assertFalse(prefs.getString("gpay_transaction", "").contains("orderId"));

        prefs.edit().putString("current_order", "{\"id\":42}").apply();
        // Once current_order holds id 42, a new transaction is opened for that order and replaces
        // the stored one.
        GpayTransaction order = manager.loadTransaction().blockingGet();
        assertEquals(order, manager.getPaymentOptions().getGpayTransaction());
        assertTrue(prefs.getString("gpay_transaction", "").contains("\"orderId\":42"));
    }
}
