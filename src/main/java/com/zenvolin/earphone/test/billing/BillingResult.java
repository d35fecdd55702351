/*
 * Keeps one response code; isSuccess compares it with BillingHelper.RESPONSE_OK, so every other
 * code, such as 3 or 6, counts as failure.
 */
package com.zenvolin.earphone.test.billing;

/** The store's response code for one billing call: 0 is success. */
public class BillingResult {
    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
