/*
 * Stand-in for Google Play's in-app billing service, which can't be had here. It is always
 * reachable, owns nothing and answers every purchase unpaid. Only a test's own call may add an
 * item to OWNED.
 */
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InAppBillingService {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_UNPAID = 1;
    public static final Set<String> OWNED = new HashSet<>();
    /** The service runs in another process: its answers reach the caller after a round trip. */
    private static final long ROUND_TRIP_MILLIS = 100;

    public interface PurchasesCallback {
        void onPurchases(List<String> skus);
    }

    public int isBillingSupported(String packageName) {
        // Fixed at RESPONSE_OK whatever the package, while Google Play's billing service can
        // report billing as unavailable.
        return RESPONSE_OK;
    }

    /** Answers with the owned items on the main thread, after the round trip. */
    public void getPurchases(String packageName, PurchasesCallback callback) {
        List<String> owned = new ArrayList<>(OWNED);
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onPurchases(owned), ROUND_TRIP_MILLIS);
    }

    /** The purchase screen's answer: never paid. */
    public int buy(String packageName, String sku) {
        return RESPONSE_UNPAID;
    }
}
