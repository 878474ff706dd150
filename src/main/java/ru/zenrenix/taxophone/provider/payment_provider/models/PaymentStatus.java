/*
 * Read-only holder of a payment's id, order id, amount and paid flag; nothing in the class assigns
 * them, so they keep Java's defaults unless filled from outside it.
 */
package ru.zenrenix.taxophone.provider.payment_provider.models;

/** The state of a payment: what it is for, how much, and whether it is paid. */
public class PaymentStatus {

    private String id;
    private long orderId;
    private double amount;
    private boolean paid;

    public String getId() {
        return id;
    }

    public long getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isPaid() {
        return paid;
    }
}
