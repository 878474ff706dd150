/*
 * Holds an account's id, type and balance, which Gson fills from the stored JSON that
 * AccountManager parses; there are no setters.
 */
package ru.zenrenix.taxophone.core.account.models;

public class Account {

    public enum Type { INDIVIDUAL, ENTITY }

    private long id;
    private Type type;
    private double balance;

    public long getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public double getBalance() {
        return balance;
    }
}
