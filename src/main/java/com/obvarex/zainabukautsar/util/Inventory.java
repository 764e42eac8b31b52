/*
 * Answers whether an item is owned by exact string match against the list the billing service
 * reported.
 */
package com.obvarex.zainabukautsar.util;

import java.util.List;

/** The items that the billing service reports as owned. */
public class Inventory {
    private final List<String> mOwnedSkus;

    Inventory(List<String> ownedSkus) {
        mOwnedSkus = ownedSkus;
    }

    public boolean hasPurchase(String sku) {
        return mOwnedSkus.contains(sku);
    }
}
