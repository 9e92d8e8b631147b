/*
 * Holds one rate row's code and its rate text, both as strings.
 */
package com.selvoza.ui;

public final class RateEntry {
    String code;
    String rate;

    public RateEntry(String code, String rate) {
        this.code = code;
        this.rate = rate;
    }
}
