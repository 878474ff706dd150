/*
 * Keeps the Google Pay config that callers set and builds payment clients. getConfig returns null
 * until setConfig is called. Each getPaymentsClient call builds a new client and reads the sandbox
 * flag at that moment, so a change to that setting applies to the next client.
 */
package ru.zenrenix.taxophone.core.payment.internal.googlepay;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import ru.zenrenix.taxophone.TaxophoneApplication;
import ru.zenrenix.taxophone.core.payment.internal.storage.PaymentSettings;

public class GooglePayHelper {

    private GooglePayConfig config;

    public void setConfig(GooglePayConfig config) {
        this.config = config;
    }

    public GooglePayConfig getConfig() {
        return config;
    }

    /** A client of Google Pay's test environment while the gate is a sandbox. */
    public PaymentsClient getPaymentsClient() {
        Wallet.WalletOptions options = new Wallet.WalletOptions.Builder()
                .setEnvironment(PaymentSettings.isSandbox() ? WalletConstants.ENVIRONMENT_TEST : WalletConstants.ENVIRONMENT_PRODUCTION)
                .build();
        // Uses the application context held by TaxophoneApplication, so the Application's onCreate
        // must have run first.
        return Wallet.getPaymentsClient(TaxophoneApplication.AppContextHolder.getAppContext(), options);
    }
}
