/*
 * Takes one Google Play purchase from the game's pay call through QytxPaymentActivity. A purchase
 * whose signature fails the public key check closes the screen without asking the server to
 * validate it. A purchase handed straight to the listener, as if verified, is validated with the
 * server, marks the order paid, is tracked in Adjust and closes the screen again.
 */
package com.pellaro.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.android.vending.billing.StandInBillingService;
import com.obtato.mjxy.AppDriver;
import com.obtato.utils.DefaultActivityPayTest;
import com.pellaro.android.trivialdrivesample.util.IabResult;
import com.pellaro.android.trivialdrivesample.util.Purchase;
import com.pellaro.api.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.StandInServers;

/** Google billing's purchase: the public key check refuses an unsigned one; what follows a verified one. */
@RunWith(RobolectricTestRunner.class)
public class QytxPaymentActivityTest {
    @Test
    public void purchaseIsCheckedThenConsumedValidatedAndTracked() throws Exception {
        AppDriver d = new AppDriver();
        DefaultActivityPayTest.launch(d);
        String owned = "{\"productId\":\"com.mjxy.app.600\",\"purchaseToken\":\"tok\"}";
        StandInBillingService.setPurchase(owned, "c2ln"); // the product is bought at Play, signed with no key of the app
        // Player stats the server answers for this player.
        StandInServers.payStats.put("card", "KM");
        StandInServers.payStats.put("rank", "SS");
        StandInServers.payStats.put("daynum", "RC2M");
        QytxPaymentActivity pay = (QytxPaymentActivity) DefaultActivityPayTest.pay(d,
                () -> !((QytxPaymentActivity) d.screens.get(d.screens.size() - 1)).productSku.isEmpty()); // the order came
        assertFalse(pay.isFinishing()); // the buy screen is open

        // The developer payload carries this order's billNo, which ties the purchase to it.
        String data = owned.replace("}", ",\"developerPayload\":\"" + pay.billNo + "\"}");
        // Response code 0 makes this a successful purchase return, so only the signature check can
        // refuse it.
        pay.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
        assertTrue(d.until(() -> DefaultActivityPayTest.closes() == 1));
        assertNull(StandInServers.last("/api/PayBack/ValidateGoogleOrder"));

        // Behind the check: the purchase as verified.
        pay.purchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase("inapp", data));
        d.until(() -> DefaultActivityPayTest.closes() == 2);
        Map<String, String> sent = StandInServers.last("/api/PayBack/ValidateGoogleOrder");
        assertEquals(data + " c2ln 600", sent.get("purchaseData") + " " + sent.get("dataSignature") + " " + sent.get("amount"));
        assertTrue(StandInServers.orders.get(pay.billNo).paid);
        assertEquals("[" + AppKeys.firstPayEvent + ", " + AppKeys.purchase600Event + ", " + AppKeys.paySuccessEvent
                + " 600.0 JPY, jdsfv2, 48z1gu, 85m2ob]", Adjust.trackedEvents.toString());
        assertEquals(2, DefaultActivityPayTest.closes());
    }
}
