/*
 * Wraps the billing service in listener-based calls that share one service reference. startSetup
 * must run first: it keeps the service only when billing is supported, and until then, or after
 * dispose, the query and purchase calls answer at once with RESULT_ERROR and no payload. Owned
 * items arrive later on the main thread as an Inventory. A purchase's answer is routed through
 * handleActivityResult before launchPurchaseFlow returns, so the listener has already been called
 * and any result forwarded afterwards is declined.
 */
package com.obvarex.zainabukautsar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

/**
 * Talks to the billing service: setup, the owned-items query and the purchase flow. Answers go to
 * the caller's listeners.
 */
public class IabHelper {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_SKU = "PURCHASE_SKU";
    public static final int RESULT_ERROR = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context mContext;
    private InAppBillingService mService;
    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";
    private int mRequestCode;
    /**
     * Non-null only while a purchase flow awaits its result; together with mRequestCode it decides
     * which activity results this helper claims.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** The stand-in service signs nothing, so the public key is not read. */
    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept, so the helper holds no reference to the activity it was
        // built with.
        mContext = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        InAppBillingService service = new InAppBillingService();
        // The listener is called exactly once and synchronously on both branches; a failure
        // carries the service's own response code.
        int response = service.isBillingSupported(mContext.getPackageName());
        if (response != InAppBillingService.RESPONSE_OK) {
            listener.onIabSetupFinished(new IabResult(response, "Billing not supported"));
            return;
        }
        mService = service;
        if (mDebugLog) Log.d(mDebugTag, "Setup successful.");
        listener.onIabSetupFinished(new IabResult(response, "Setup successful."));
    }

    /** Asks the service for the owned items; the answer comes on the main thread, later. */
    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        if (mService == null) {
            listener.onQueryInventoryFinished(new IabResult(RESULT_ERROR, "Billing is not set up"), null);
            return;
        }
        mService.getPurchases(mContext.getPackageName(), skus -> listener.onQueryInventoryFinished(
                new IabResult(InAppBillingService.RESPONSE_OK, "Inventory refresh successful."),
                new Inventory(skus)));
    }

    /** The service's answer comes back as the activity result of this request code. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_ERROR, "Billing is not set up"), null);
            return;
        }
        // Stored before buy is called, because handleActivityResult only claims a result whose
        // code matches while a listener is set.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        int response = mService.buy(act.getPackageName(), sku);
        // With InAppBillingService.buy answering RESPONSE_UNPAID (1), this yields "Purchase not
        // completed" and a null Purchase.
        handleActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putExtra(RESPONSE_CODE, response).putExtra(PURCHASE_SKU, sku));
    }

    /** Claims only the result of a purchase flow that this helper started and has not finished. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        // Cleared before the listener runs, so each flow is answered once and a flow started from
        // inside the listener keeps its own listener.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A cancelled result, missing data or a missing RESPONSE_CODE extra all become
        // RESULT_ERROR; RESULT_CANCELED with a code of 0 still fails.
        int response = resultCode == Activity.RESULT_OK && data != null
                ? data.getIntExtra(RESPONSE_CODE, RESULT_ERROR) : RESULT_ERROR;
        if (response != InAppBillingService.RESPONSE_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase successful."),
                    new Purchase(data.getStringExtra(PURCHASE_SKU)));
        }
        return true;
    }

    public void dispose() {
        mService = null;
        mPurchaseListener = null;
    }
}
