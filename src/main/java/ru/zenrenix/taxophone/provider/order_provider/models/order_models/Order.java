/*
 * Holds an order's id and state, which Gson fills when OrderManager parses the stored JSON.
 */
package ru.zenrenix.taxophone.provider.order_provider.models.order_models;

public class Order {

    private long id;
    private String state;

    public long getId() {
        return id;
    }

    public String getState() {
        return state;
    }
}
