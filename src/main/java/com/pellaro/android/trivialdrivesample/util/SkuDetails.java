/*
 * Parses only productId from the details JSON; a missing key yields an empty string, and malformed
 * JSON throws JSONException from the constructor.
 */
package com.pellaro.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details as the billing service reports them; Inventory keys them by productId.
 */
public class SkuDetails {
    String sku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.sku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
