package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. It is always
 * reachable, owns nothing and answers every purchase unpaid. Only a test's own call may add an
 * item to OWNED.
 */
public class InAppBillingService {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_UNPAID = 1;
    public static final Set<String> OWNED = new HashSet<>();

    public int isBillingSupported(String packageName) {
        return RESPONSE_OK;
    }

    public List<String> getPurchases(String packageName) {
        return new ArrayList<>(OWNED);
    }

    /** The purchase screen's answer: never paid. */
    public int buy(String packageName, String sku) {
        return RESPONSE_UNPAID;
    }
}
