package com.Alveza.no.last.seen.whatsmessenger.model;

/**
 * Holds no state, so instances built with different values cannot be told apart.
 */
public class IntHolder {

    // The value is not stored.
    public IntHolder(int value) {
    }
}
