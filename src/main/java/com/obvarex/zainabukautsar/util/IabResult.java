/*
 * Pairs a billing response code with a message; success means the code equals
 * InAppBillingService.RESPONSE_OK, so every other code, IabHelper's RESULT_ERROR included, is a
 * failure, and toString gives both for logging.
 */
package com.obvarex.zainabukautsar.util;

import com.android.vending.billing.InAppBillingService;

/** The outcome of a billing request: the service's response code and a message. */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == InAppBillingService.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
