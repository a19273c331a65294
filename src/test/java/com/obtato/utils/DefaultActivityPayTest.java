/*
 * Drives payments from DefaultActivity.Pay to the OnPay messages Unity receives, and game-data
 * reports to the role-info request. StandInBillingService is bound where the store's billing
 * service would be. launch() resets the static state each test relies on, stores the agreement,
 * binds billing, launches the app and registers an account whose uid goes into AppConfig.uid.
 * pay() starts a payment of 600, passes the notice dialog and returns the payment screen once a
 * given condition holds. closes() counts OnPay close messages, which the tests use to know a
 * payment has ended, and they change server behaviour through StandInServers' static fields before
 * paying.
 */
package com.obtato.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.adjust.sdk.Adjust;
import com.android.vending.billing.StandInBillingService;
import com.obtato.mjxy.AppDriver;
import com.pellaro.activity.QytxPaymentActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.api.AppKeys;
import com.pellaro.model.OrderResponse;
import com.pellaro.network.ResponseCallback;
import com.pellaro.sdk.PaymentManager;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.AccountStore;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.StandInServers;

/** Payment from DefaultActivity.Pay to OnPay, and the game's data reports, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class DefaultActivityPayTest {
    final AppDriver d = new AppDriver();

    /** The app launched with the agreement given, billing bound, and a registered account logged in. */
    public static void launch(AppDriver d) throws ReflectiveOperationException {
        Field notice = PaymentManager.class.getDeclaredField("noticeDialog"); // one still showing is reused; each test is a new one
        notice.setAccessible(true);
        notice.set(null, null);
        StandInServers.start();
        // The servers, Unity's messages and Adjust's tracked events are all static, so each is
        // emptied before the launch.
        StandInServers.reset();
        UnityPlayer.MESSAGES.clear();
        Adjust.trackedEvents.clear();
        new AccountStore(d.app).saveValue(AccountStore.AGREEMENT_FILE, AccountStore.AGREEMENT_KEY, "1");
        // Billing is bound before the launch, so the payment screen finds the service when it
        // binds.
        billing(d, new StandInBillingService(d.app));
        d.launch();
        // Registers through SdkManager directly with empty callbacks, then waits on the server's
        // accounts map instead of going through the login screens.
        SdkManager.getInstance().register(d.app, 100621, "YOUR_APP_KEY", "1002", "payer", "pw", "", "", new ResponseCallback() {
            public void onResponse(Object o) {}
            public void onFailure(int code, String msg) {}
        });
        d.until(() -> StandInServers.accounts.containsKey("payer"));
        AppConfig.uid = StandInServers.accounts.get("payer").uid; // as the login sets it
    }

    static void billing(AppDriver d, StandInBillingService service) {
        // Any bindService to a component in the com.android.vending package gets this service
        // back.
        shadowOf(d.app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "any"), service);
    }

    /** The game pays 600; the notice page is passed with its back button; gives the payment screen once done holds. */
    public static Activity pay(AppDriver d, BooleanSupplier done) {
        // The fifteenth argument, 600.0, is the amount; every payment in these tests uses the same
        // arguments apart from the order id.
        DefaultActivity.getInstance().Pay("r1", "cp1", "item", "desc", "Hero", "s1", "", "5", "", "", "", "Gems", 1, 0, 600.0, "");
        d.until(() -> d.dialog() != null);
        assertEquals("[[page " + StandInServers.PAGE + "notice]]", AppDriver.texts(d.dialog().getWindow().getDecorView()).toString());
        // n is the screen count before the notice is passed, so screens.get(n) is the payment
        // screen it opens.
        int n = d.screens.size();
        // iphoneback is the notice's back button; pressing it goes on to the payment screen.
        d.dialog().findViewById(AppConfig.getResourceId(d.app, "iphoneback", "id")).performClick();
        d.until(() -> d.screens.size() > n);
        d.until(done);
        return d.screens.get(n);
    }

    /** How many times the game was told the payment closed. */
    public static int closes() {
        int n = 0;
        // A close is any OnPay whose payload contains the JSON pair msg close; other OnPay results
        // are not counted.
        for (String[] m : UnityPlayer.MESSAGES) if (m[1].equals("OnPay") && m[2].contains("\"msg\":\"close\"")) n++;
        return n;
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        launch(d);
    }

    @Test
    public void payMakesTheOrderAndAnUnpaidPurchaseEndsClosed() {
        Activity pay = pay(d, () -> closes() == 1);
        assertTrue(pay instanceof QytxPaymentActivity);
        assertEquals(AppConfig.uid, StandInServers.last("/Api/Member/pay_entry").get("uid"));
        StandInServers.Order order = StandInServers.orders.values().iterator().next();
        // The server stored one order, for this SKU, still unpaid.
        assertEquals("com.mjxy.app.600", order.sku);
        assertFalse(order.paid);
        assertTrue(pay.isFinishing());
        assertEquals(1, closes());
        // No Adjust event is tracked for a payment that was not completed.
        assertTrue(Adjust.trackedEvents.isEmpty());
    }

    @Test
    public void orderAnsweredBeforeBillingSetupStillGoesOnToTheBuyScreen() throws ReflectiveOperationException, InterruptedException {
        // Only the first payment's intent is kept, to build a second payment screen from the same
        // extras.
        Intent intent = pay(d, () -> closes() == 1).getIntent();
        QytxPaymentActivity pay = Robolectric.buildActivity(QytxPaymentActivity.class, intent).create().get(); // setup waits on the main looper
        Field field = QytxPaymentActivity.class.getDeclaredField("messageHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(pay);
        // Waits up to five seconds, in 10 ms steps, for the new screen's order answer to post
        // message 6; the answer is posted from another thread while this one sleeps.
        for (int i = 0; i < 500 && !handler.hasMessages(6); i++) Thread.sleep(10);
        handler.removeMessages(6); // its answer is handled here instead, ahead of setup
        // A hand-built Google order with isPay 0 and no first charge, the case that goes on to the
        // buy screen rather than a page.
        OrderResponse order = new OrderResponse();
        order.setGoogleProduct("com.mjxy.app.600");
        order.setBilling("b2");
        order.setFirstCharge("0");
        order.setIsPay("0");
        pay.handleOrderResult(order);
        // Even when handled before billing setup, the order reaches the buy screen and ends with a
        // second close.
        d.until(() -> closes() == 2);
        assertTrue(pay.isFinishing());
        assertEquals(2, closes());
    }

    @Test
    public void payPalOrderOpensItsPage() {
        // isPay 1 makes the order answer send the player to a page instead of the store.
        StandInServers.isPay = "1";
        List<Intent> opened = new ArrayList<>();
        // The monitor records VIEW intents and returns null, so each start still goes ahead as
        // usual.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) opened.add(intent);
                return null;
            }
        });
        Activity pay = pay(d, () -> closes() == 1);
        String billno = StandInServers.orders.keySet().iterator().next();
        // The page carries the billno of the only order the server holds.
        assertEquals(StandInServers.PAGE + "paypal?billno=" + billno, opened.get(0).getDataString());
        assertTrue(pay.isFinishing());
        assertEquals(1, closes());
    }

    @Test
    public void refusedOrderBackKeyAndSetupTimeoutEachCloseThePayment() {
        // refuse makes the server reject the order request; the app toasts the server's message
        // and closes the payment.
        StandInServers.refuse.add("/Api/Member/pay_entry");
        Activity pay = pay(d, () -> closes() == 1);
        assertEquals("service unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(1, closes());
        // Back is sent down then up; this close must come from the key, taking the count to two.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        d.settle();
        assertTrue(pay.isFinishing());
        assertEquals(2, closes());

        StandInServers.refuse.clear();
        billing(d, null); // no billing service: setup never succeeds
        // Waits only until the order was requested, so the screen is still open while billing
        // setup waits.
        pay = pay(d, () -> StandInServers.last("/Api/Member/pay_entry") != null);
        assertFalse(pay.isFinishing());
        // Fifteen seconds of looper time pass the setup timeout, which finishes the screen with a
        // third close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(pay.isFinishing());
        assertEquals(3, closes());
    }

    @Test
    public void emptyNoticeGoesStraightToPaymentAndEachNoticeShowsItsOwnPage() {
        // An empty notice skips the dialog, so the next screen opened is the payment screen
        // itself.
        StandInServers.payNotice = "";
        int n = d.screens.size();
        DefaultActivity.getInstance().Pay("r1", "cp1", "item", "desc", "Hero", "s1", "", "5", "", "", "", "Gems", 1, 0, 600.0, "");
        d.until(() -> closes() == 1);
        assertTrue(d.screens.get(n) instanceof QytxPaymentActivity);

        StandInServers.payNotice = StandInServers.PAGE + "notice";
        pay(d, () -> closes() == 2);
        // A new notice URL must be shown in the dialog rather than the previous page.
        StandInServers.payNotice = StandInServers.PAGE + "notice2";
        DefaultActivity.getInstance().Pay("r1", "cp2", "item", "desc", "Hero", "s1", "", "5", "", "", "", "Gems", 1, 0, 600.0, "");
        d.until(() -> d.dialog() != null);
        assertEquals("[[page " + StandInServers.PAGE + "notice2]]", AppDriver.texts(d.dialog().getWindow().getDecorView()).toString());
    }

    @Test
    public void unreadablePayConfigOrOrderAnswerIsShown() {
        // Isshiming is asked before the notice; an unreadable answer gives a toast and no dialog,
        // detected by the toast count rising.
        StandInServers.garble.add("/Api/Member/Isshiming");
        int toasts = ShadowToast.shownToastCount();
        DefaultActivity.getInstance().Pay("r1", "cp1", "item", "desc", "Hero", "s1", "", "5", "", "", "", "Gems", 1, 0, 600.0, "");
        d.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast());
        assertNull(d.dialog());

        StandInServers.garble.clear();
        // Now only the order answer is unreadable: the notice still opens, and the payment ends
        // with one close and the same toast.
        StandInServers.garble.add("/Api/Member/pay_entry");
        pay(d, () -> closes() == 1);
        assertEquals(1, closes());
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameDataOfEachTypeReachesRoleinfoWithTheLevelEvent() {
        // DefaultActivity's ninth argument reaches setExtData as the role level (JpSdkListener's order).
        for (int type = 1; type <= 3; type++) {
            // The request's uid comes from AppConfig.uid, not from the second argument u1.
            DefaultActivity.getInstance().UploadGameData(type, "u1", "r" + type, "Hero", "", "s1", "S1", "0", "" + type, "100", "", 0, 0);
            int sent = type;
            // Waits until the count of role-info requests equals the reports sent so far, so each
            // pass reads its own request.
            d.until(() -> StandInServers.requests.stream().filter(r -> r.path.equals("/Api/Rolemember/Roleinfo")).count() == sent);
            Map<String, String> role = StandInServers.last("/Api/Rolemember/Roleinfo");
            assertEquals("r" + type + " " + type + " " + AppConfig.uid, role.get("roleid") + " " + role.get("rolelevel") + " " + role.get("uid"));
        }
        // Three reports track two Adjust events, in this order.
        assertEquals("[" + AppKeys.configKey6 + ", tafwi5]", Adjust.trackedEvents.toString());
    }
}
