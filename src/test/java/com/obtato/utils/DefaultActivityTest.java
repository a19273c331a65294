/*
 * Checks DefaultActivity's hand-off to its listeners and its device calls. The first test replaces
 * the manifest's listener.jp meta-data with listener.probe, so Probe logs what SDKWrapper
 * forwards, and compares that log with the expected order of lifecycle, input and game calls. The
 * other tests keep the manifest as it is. There, rotation must keep the same screen, checkServer
 * and name-based Unity messages must answer through the SDK listener, and the device calls must
 * return a stable id, one-shot content and options, the battery level and the endpoint's answer.
 */
package com.obtato.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;

import com.obtato.mjxy.AppDriver;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class DefaultActivityTest {
    final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        StandInServers.start();
        StandInServers.reset();
        UnityPlayer.MESSAGES.clear();
        // Probe's log is static and shared across tests, so it is emptied first.
        Probe.CALLS.clear();
    }

    /** A listener named in the manifest's meta-data; it notes each call SDKWrapper forwards. */
    public static class Probe extends ActivityListener {
        /**
         * Each entry is a call's name and arguments joined by spaces, in call order.
         */
        static final List<String> CALLS = new ArrayList<>();
        /**
         * Always returns answer, so OnCallUnityMessage's return value can be checked through
         * DefaultActivity.
         */
        static String r(Object... a) { CALLS.add(Stream.of(a).map(String::valueOf).collect(Collectors.joining(" "))); return "answer"; }
        /**
         * Only onCreate calls through to ActivityListener; the other overrides just log.
         */
        public void onCreate(Activity a, Bundle b) { super.onCreate(a, b); r("onCreate"); }
        public void onStart() { r("onStart"); }
        public void onResume() { r("onResume"); }
        public void onPause() { r("onPause"); }
        public void onStop() { r("onStop"); }
        protected void onRestart() { r("onRestart"); }
        public void onNewIntent(Intent i) { r("onNewIntent", i.getData()); }
        public void onActivityResult(int q, int c, Intent d) { r("onActivityResult", q, c); }
        /**
         * Only the first permission and the first grant are logged.
         */
        public void onRequestPermissionsResult(int q, String[] p, int[] g) { r("onRequestPermissionsResult", q, p[0], g[0]); }
        public void onConfigurationChanged(Configuration c) { r("onConfigurationChanged"); }
        public boolean onKeyDown(int k, KeyEvent e) { r("onKeyDown", k); return true; }
        public boolean onKeyUp(int k, KeyEvent e) { r("onKeyUp", k); return true; }
        public void onBackPressed() { r("onBackPressed"); }
        public void finish() { r("finish"); }
        public void Login(String p) { r("Login", p); }
        public void Logout() { r("Logout"); }
        public void SwitchAccount(String p) { r("SwitchAccount", p); }
        public void ExitGame() { r("ExitGame"); }
        public void checkServer(String p) { r("checkServer", p); }
        public void QuestSDKCmd(String p) { r("QuestSDKCmd", p); }
        public void Hello(String p) { r("Hello", p); }
        public String OnCallUnityMessage(String m, String p) { return r("OnCallUnityMessage", m, p); }
        public void Pay(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l, int m, int n, double o, String p) {
            r("Pay", a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p);
        }
        public void UploadGameData(int a, String b, String c, String d, String e, String f, String g, String h, String i, String j, long k, long l) {
            r("UploadGameData", a, b, c, d, e, f, g, h, i, j, k, l);
        }
    }

    @Test
    public void sdkWrapperCreatesEachManifestListenerAndForwardsEveryCall() {
        // The meta-data is changed before the activity is built, since the listeners are created
        // along with it.
        ApplicationInfo info = shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName()).applicationInfo;
        info.metaData.remove("listener.jp");
        info.metaData.putString("listener.probe", Probe.class.getName());
        ActivityController<DefaultActivity> controller = Robolectric.buildActivity(DefaultActivity.class).setup();
        DefaultActivity game = controller.get();
        // These steps give onPause, onStop, onRestart, onStart and onResume in the log, after
        // setup's onCreate, onStart and onResume.
        controller.pause().stop().restart().resume();
        game.onNewIntent(new Intent().setData(Uri.parse("mjxy://x")));
        game.onActivityResult(7, Activity.RESULT_OK, null);
        game.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        game.onConfigurationChanged(new Configuration());
        game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        game.Login("{}");
        game.SwitchAccount("u1");
        game.Logout();
        game.checkServer("s1");
        game.QuestSDKCmd("cmd");
        // OnUnityMessage with a method name reaches the listener method of that name; NoSuchMethod
        // matches none and leaves no entry.
        game.OnUnityMessage("go", "Hello", "hi");
        game.OnUnityMessage("go", "NoSuchMethod", "hi");
        // The listener gets the method name and argument, without the object name go, and its
        // return value comes back unchanged.
        assertEquals("answer", game.OnCallUnityMessage("go", "Ask", "q"));
        game.Pay("cp1", "p1", "Gems", "60 gems", "6.00", "USD", "r1", "Ann", "s1", "S 1", "ext", "http://cb", 1, 0, 6.0, "x");
        game.UploadGameData(2, "user1", "r1", "Ann", "12", "s1", "S 1", "3", "Guild", "100", "ext", 10L, 20L);
        game.ExitGame();
        game.onBackPressed();
        game.finish();

        // 29 is KEYCODE_A and -1 is RESULT_OK; UploadGameData reaches listeners without its second
        // argument, user1.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent mjxy://x", "onActivityResult 7 -1", "onRequestPermissionsResult 3 p 0", "onConfigurationChanged",
                "onKeyDown 29", "onKeyUp 29", "Login {}", "SwitchAccount u1", "Logout", "checkServer s1", "QuestSDKCmd cmd",
                "Hello hi", "OnCallUnityMessage Ask q",
                "Pay cp1 p1 Gems 60 gems 6.00 USD r1 Ann s1 S 1 ext http://cb 1 0 6.0 x",
                "UploadGameData 2 r1 Ann 12 s1 S 1 3 Guild 100 ext 10 20", "ExitGame", "onBackPressed", "finish"), Probe.CALLS);
    }

    @Test
    public void rotationKeepsTheSameGameScreen() {
        // A recreated screen would end the process: JpSdkListener.onDestroy exits.
        ActivityController<DefaultActivity> controller = Robolectric.buildActivity(DefaultActivity.class).setup();
        DefaultActivity game = controller.get();
        // The + adds landscape to the current qualifiers; configurationChange then applies the new
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(game, controller.get());
        assertFalse(game.isDestroyed());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, game.getResources().getConfiguration().orientation);
    }

    @Test
    public void checkServerAndUnityMessagesByNameAnswerUnityThroughTheSdkListener() {
        DefaultActivity game = (DefaultActivity) driver.start(new Intent(driver.app, DefaultActivity.class));
        game.checkServer("s1");
        game.OnUnityMessage("go", "checkServer", "s2");
        // Neither QuestSDKCmd call sends a Unity message: the text that is not JSON and the
        // user_center command both leave the list unchanged.
        game.QuestSDKCmd("not json");
        game.QuestSDKCmd("{\"key\":\"user_center\",\"args\":[]}");
        assertEquals(Arrays.asList("SDKCallback OnCheckServerCallBack s1", "SDKCallback OnCheckServerCallBack s2"),
                UnityPlayer.MESSAGES.stream().map(m -> String.join(" ", m)).collect(Collectors.toList()));
    }

    @Test
    public void deviceCallsAnswerTheGame() throws Exception {
        DefaultActivity game = (DefaultActivity) driver.start(new Intent(driver.app, DefaultActivity.class).setData(Uri.parse("mjxy://invite?code=42")));
        // The first call stores the id in the userInfo preferences; later calls return that stored
        // value.
        String id = game.QueryImei();
        assertEquals(id, game.QueryImei());
        assertEquals(id, game.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("1qaz2wsx", null));
        assertEquals(36, id.length());
        // Android 10 and newer refuse the device id even with the phone-state permission.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // With the device id refused, the stored id is still returned.
        assertEquals(id, game.QueryImei());

        game.setContent("invite-42", "label");
        // getContent returns the set content once and an empty string after that; getOptions does
        // the same with the intent's data URI.
        assertEquals("invite-42", game.getContent("x"));
        assertEquals("", game.getContent("x"));
        assertEquals("mjxy://invite?code=42", game.getOptions());
        assertEquals("", game.getOptions());

        driver.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        // The level extra of the sticky battery broadcast, 57, is what QueryBatteryCapacity
        // returns.
        assertEquals(57, game.QueryBatteryCapacity());
        assertEquals(35, game.QuerySDKInt());
        // The price passed in comes back unchanged.
        assertEquals(6.5, game.GetProductRealPrice(1, "p1", 6.5), 0);
        assertEquals("1.0", game.QueryVersion());

        String[] body = new String[1];
        // The answer arrives through callbacks, so the body is kept in a one-element array and the
        // looper is settled up to 50 times until it is set.
        HttpRequester.Request(game.GetEndPoint(), null, new HttpRequesterListener() {
            public void onSucceed(String response) { body[0] = response; }
            public void onFailed(String error) { body[0] = "failed"; }
        });
        for (int i = 0; i < 50 && body[0] == null; i++) driver.settle();
        // The endpoint's body is Base64 of a JSON object whose show_message must be false.
        assertFalse(new JSONObject(new String(Base64.decode(body[0], Base64.DEFAULT))).getBoolean("show_message"));
    }
}
