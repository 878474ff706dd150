/*
 * An immutable request: every field is final, set once in the constructor, and has no getter.
 * orderId is a boxed Long so it can be null when the transaction is for the gate rather than an
 * order.
 */
package ru.zenrenix.taxophone.provider.payment_provider.models;

/** Asks the server to open a Google Pay transaction for the gate or for an order. */
public class TransactionRequest {

    private final String gatePaymentId;
    private final Long orderId;
    private final double amount;
    private final String currency;
    private final String merchantId;

    public TransactionRequest(String gatePaymentId, Long orderId, double amount, String currency, String merchantId) {
        this.gatePaymentId = gatePaymentId;
        this.orderId = orderId;
        this.amount = amount;
        this.currency = currency;
        this.merchantId = merchantId;
    }
}
