/*
 * Holds card data that is fixed at construction and has no getters. Gson reads the private fields
 * by name when ApiClient serializes it, so the JSON keys are number, expMonth, expYear and cvc.
 */
package ru.zenrenix.taxophone.provider.payment_provider.models;

/** A card as the user enters it, sent to the payment gate. */
public class CardForGate {

    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public CardForGate(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
