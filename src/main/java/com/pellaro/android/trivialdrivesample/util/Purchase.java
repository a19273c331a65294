/*
 * Parses the purchase JSON once in the constructor and keeps the caller's item type, productId and
 * purchaseToken. Malformed JSON throws JSONException, while a missing key yields an empty string
 * from optString.
 */
package com.pellaro.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it in its JSON (productId, purchaseToken, ...); the
 * signature is checked by IabHelper before a Purchase is made.
 */
public class Purchase {
    String itemType;
    String sku;
    String token;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        this.token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
