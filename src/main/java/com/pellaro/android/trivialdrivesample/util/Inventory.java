/*
 * Holds SKU details and purchases in two maps keyed by SKU, filled through package-private add
 * methods. Adding a second entry with the same SKU replaces the first, so each SKU holds at most
 * one purchase. getSkusOfType scans the purchases and returns, in a new list, the SKUs whose item
 * type equals the given string.
 */
package com.pellaro.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetails = new HashMap();
    Map<String, Purchase> purchases = new HashMap();

    Inventory() {
    }

    public Purchase getPurchase(String str) {
        return (Purchase) this.purchases.get(str);
    }

    void addPurchase(Purchase purchase) {
        this.purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails skuDetails) {
        this.skuDetails.put(skuDetails.getSku(), skuDetails);
    }

    public boolean hasPurchase(String str) {
        return this.purchases.containsKey(str);
    }

    List<String> getSkusOfType(String str) {
        List<String> arrayList = new ArrayList();
        for (Purchase purchase : this.purchases.values()) {
            if (purchase.getItemType().equals(str)) {
                arrayList.add(purchase.getSku());
            }
        }
        return arrayList;
    }
}
