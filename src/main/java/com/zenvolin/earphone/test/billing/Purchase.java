/*
 * Parses the JSON once in the constructor: a missing productId throws JSONException, which
 * BillingHelper turns into a skipped or failed purchase, while a missing developerPayload becomes
 * an empty string.
 */
package com.zenvolin.earphone.test.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase, read from the store's purchase data. */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        sku = json.getString("productId");
        developerPayload = json.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
