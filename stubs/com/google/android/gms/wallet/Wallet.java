/*
 * Stand-in for Google Play services' Wallet API (play-services-wallet is not served here): only the
 * types and members that the app calls, shaped like the real API. It talks to no Google service.
 */
package com.google.android.gms.wallet;

import android.content.Context;

public final class Wallet {

    private Wallet() { }

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        // The context is ignored in this stub; in Play services the client connects through it.
        return new PaymentsClient(options);
    }

    public static final class WalletOptions {

        public final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {

            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
