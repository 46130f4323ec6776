// Stand-in for the in-app billing client's result type: whether an operation succeeded, and a
// message saying what happened.
package com.vellenex.juegodebeber.billing;

public class BillingResult {
    private final boolean success;
    private final String message;

    BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "BillingResult: " + (success ? "success" : "failure") + " (" + message + ")";
    }
}
