/*
 * Holds a store reply as a fixed pair of code and message. Every code except 0 counts as a
 * failure, so isFailure is true for any nonzero response.
 */
package com.brirotix.simonviewapp.billing;

/**
 * The store's answer to a billing request: a response code (0 is success) and its message.
 */
public class BillingResult {
    final int response;
    final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        return response != 0;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (" + response + ")";
    }
}
