/*
 * Holds a card's id, read-only; the class sets nothing itself.
 */
package ru.zenrenix.taxophone.provider.payment_provider.models;

/** A bound card. */
public class PaymentCard {

    private String id;

    public String getId() {
        return id;
    }
}
