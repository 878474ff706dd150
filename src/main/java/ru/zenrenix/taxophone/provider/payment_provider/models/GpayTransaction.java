/*
 * Holds a transaction's id, secret, order, amount and currency, of which only id and secret can be
 * read; nothing in this class sets any of them.
 */
package ru.zenrenix.taxophone.provider.payment_provider.models;

/** A Google Pay transaction that the server opened; its secret lets the app ask for its state. */
public class GpayTransaction {

    private String id;
    private String secret;
    /**
     * Boxed so it can be absent: the tests expect a gate transaction's stored JSON to carry no
     * orderId and an order's to carry 42.
     */
    private Long orderId;
    private double amount;
    private String currency;

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }
}
