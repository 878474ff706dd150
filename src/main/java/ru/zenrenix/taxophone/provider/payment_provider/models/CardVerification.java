/*
 * Holds one id, read through getId; nothing in this class assigns it.
 */
package ru.zenrenix.taxophone.provider.payment_provider.models;

/** The gate's answer to a card check: the id under which the card may be bound. */
public class CardVerification {

    private String id;

    public String getId() {
        return id;
    }
}
