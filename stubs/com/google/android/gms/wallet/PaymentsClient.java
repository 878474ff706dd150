/* Stand-in for Google Play services' Wallet API: see Wallet.java. The client of one environment. */
package com.google.android.gms.wallet;

public class PaymentsClient {

    private final Wallet.WalletOptions options;

    PaymentsClient(Wallet.WalletOptions options) {
        this.options = options;
    }

    public Wallet.WalletOptions getApiOptions() {
        return options;
    }
}
