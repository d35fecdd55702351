/*
 * Keyed by Purchase.getSku, so a second purchase of the same SKU replaces the first, and
 * getPurchase gives null for an SKU never added.
 */
package com.zenvolin.earphone.test.billing;

import java.util.HashMap;
import java.util.Map;

/** The verified in-app purchases that the store says the user owns, by SKU. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
