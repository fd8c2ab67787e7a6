/*
 * Holds one wallet row as two display strings, a name and an amount, both fixed once the
 * constructor sets them.
 */
package com.melvevia.farecharge.Api.Object;

/**
 * One row of the wallet popup.
 */
public class BalanceType {
    private final String name, amount;

    public BalanceType(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() { return name; }

    public String getAmount() { return amount; }
}
