/*
 * An immutable value of four fields set once in the constructor; there are no getters or setters,
 * so nothing in this class reads the values back.
 */
package ru.zenrenix.taxophone.provider.payment_provider.models;

/** The tokenization gateway and amount of a Google Pay payment. */
public class WalletRequest {

    private final String gateway;
    private final String gatewayMerchantId;
    private final double amount;
    private final String currency;

    public WalletRequest(String gateway, String gatewayMerchantId, double amount, String currency) {
        this.gateway = gateway;
        this.gatewayMerchantId = gatewayMerchantId;
        this.amount = amount;
        this.currency = currency;
    }
}
