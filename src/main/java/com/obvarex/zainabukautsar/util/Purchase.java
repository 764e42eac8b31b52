/*
 * Holds the item id of a completed purchase; only code in this package can create one.
 */
package com.obvarex.zainabukautsar.util;

/** A completed purchase of one item. */
public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
