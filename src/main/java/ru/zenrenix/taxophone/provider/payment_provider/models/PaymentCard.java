package ru.zenrenix.taxophone.provider.payment_provider.models;

/** A bound card. */
public class PaymentCard {

    private String id;
    private String mask;

    public String getId() {
        return id;
    }
}
