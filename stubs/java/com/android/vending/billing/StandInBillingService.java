// Stand-in for the Google Play billing service behind IInAppBillingService. It answers unpaid:
// getBuyIntent answers "user cancelled" and getPurchases lists nothing, unless a test's own call to
// setPurchase has set a purchase. That purchase (its JSON and signature, checked by IabHelper against
// the app's public key) is then owned: getPurchases lists it, getBuyIntent for its productId answers
// OK with a buy intent whose extras carry it, and consumePurchase with its purchaseToken clears it.
// A test binds it with shadowOf(app).setComponentNameAndServiceForBindService(name, new StandInBillingService(app)).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class StandInBillingService extends IInAppBillingService.Stub {
    private static String purchaseJson;
    private static String purchaseSignature;
    private final Context context;

    public StandInBillingService(Context context) {
        this.context = context;
    }

    /** Sets the one owned purchase; null clears it. */
    public static synchronized void setPurchase(String json, String signature) {
        purchaseJson = json;
        purchaseSignature = signature;
    }

    private static synchronized String field(String name) {
        if (purchaseJson == null) return null;
        try {
            return new JSONObject(purchaseJson).optString(name, null);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Reports support for any API version and type; the Play service answers by what it
        // actually supports.
        return 0;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (purchaseJson == null || !sku.equals(field("productId"))) {
            bundle.putInt("RESPONSE_CODE", 1);
            return bundle;
        }
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseJson).putExtra("INAPP_DATA_SIGNATURE", purchaseSignature);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
        if (purchaseJson != null && "inapp".equals(type)) {
            skus.add(field("productId"));
            data.add(purchaseJson);
            signatures.add(purchaseSignature);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (purchaseJson == null || purchaseToken == null || !purchaseToken.equals(field("purchaseToken"))) return 8;
        setPurchase(null, null);
        return 0;
    }
}
