/*
 * Calls the JsInterface object that QytxUserinfoActivity registers on its WebView as
 * AndroidWebView, straight from the test, then checks the logins, stored accounts, intents, toasts
 * and Unity messages that follow. Setup logs in through LoginFlow and DefaultActivity.Login, then
 * open starts the page screen and puts that screen's interface in js. Because open replaces js,
 * each call goes to the most recently opened screen. Waits go through await, which fails the test
 * when the condition never holds.
 */
package com.pellaro.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.obtato.mjxy.AppDriver;
import com.obtato.mjxy.LoginFlow;
import com.obtato.utils.DefaultActivity;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.network.ResponseCallback;
import com.pellaro.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.StandInServers;

/** The calls the SDK's web pages make through "AndroidWebView", on the page screen after the game's Login. */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {
    AppDriver d;
    Activity page;
    JsInterface js;

    @Before
    public void up() {
        d = new LoginFlow(true).d;
        DefaultActivity.getInstance().Login("");
        page = open(StandInServers.PAGE + "user");
    }

    Activity open(String url) {
        Activity screen = d.start(new Intent(d.app, QytxUserinfoActivity.class).putExtra("url", url));
        // The interface comes from the WebView's shadow, so its methods run on the test thread
        // rather than from page JavaScript.
        js = (JsInterface) shadowOf((WebView) screen.findViewById(AppConfig.getResourceId(d.app, "webview", "id"))).getJavascriptInterface("AndroidWebView");
        return screen;
    }

    void await(BooleanSupplier c) {
        // d.until returns false when time runs out, which fails the test here.
        assertTrue(d.until(c));
    }

    String[] last() {
        return UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
    }

    void assertViews(String url) {
        // Takes the next started-activity intent off the queue, so each call checks the next
        // intent in order.
        Intent view = shadowOf(d.app).getNextStartedActivity();
        // Action and data are joined in one string, so a mismatch shows both.
        assertEquals(Intent.ACTION_VIEW + " " + url, view.getAction() + " " + view.getDataString());
    }

    String pageOnTop() {
        return AppDriver.texts(d.top().getWindow().getDecorView()).toString();
    }

    @Test
    public void savaUserLogsInThenJumpsToTheUserPage() {
        SdkManager.getInstance().register(d.app, AppConfig.appId, AppConfig.appKey, "", "carol", "pw7788", "", "", new ResponseCallback() {
            public void onResponse(Object response) {}
            public void onFailure(int code, String message) {}
        });
        // The account must exist on the server before SavaUser logs in with it, and register
        // answers asynchronously.
        await(() -> StandInServers.accounts.containsKey("carol"));
        String uid = StandInServers.accounts.get("carol").uid;
        StandInServers.loginPage = StandInServers.PAGE + "welcome";
        js.SavaUser("carol", Base64.getEncoder().encodeToString("pw7788".getBytes()), "0");
        await(page::isFinishing);
        await(() -> d.top() != page);
        assertEquals("[[page " + StandInServers.PAGE + "welcome]]", pageOnTop());
        assertTrue(last()[1].equals("OnLogin") && last()[2].contains("\"player_id\":\"" + uid + "\""));
        assertEquals(Map.of("account", "carol", "password", "pw7788", "uid", uid), new AccountStore(d.app).loadAccounts().get(0));
        assertEquals("carol:pw7788:" + uid + "#", new LocalCache().read());
        js.JavaScriptToJumppassword();
        d.settle();
        assertEquals("[[page " + StandInServers.PAGE + "user?uid=" + uid + "]]", pageOnTop());
    }

    @Test
    public void savePasswordLanguageOutsideLinksAndClosing() {
        // JavaScriptSavepassword stores the password as passed, unlike SavaUser's Base64 one.
        js.JavaScriptSavepassword("dave", "pw1", "100777");
        assertEquals(Map.of("account", "dave", "password", "pw1", "uid", "100777"), new AccountStore(d.app).loadAccounts().get(0));
        assertEquals("dave:pw1:100777#", new LocalCache().read());
        assertEquals("en-us", js.getLanguae());
        js.JavascriptGoToout("https://example.com/news");
        assertViews("https://example.com/news");
        js.JavascriptToDown("https://example.com/app.apk");
        assertViews("https://example.com/app.apk");
        js.JavaScriptToJumpLogin();
        assertTrue(page.isFinishing());
        // open replaces js, so closeWebview below finishes this second screen.
        Activity other = open(StandInServers.PAGE + "service");
        js.closeWebview();
        assertTrue(other.isFinishing());
    }

    @Test
    public void saveImgSavesThePicture() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), png = new File(d.app.getCacheDir(), "p.png");
        assertFalse(camera.exists()); // saving makes the camera folder
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is passed as a file URI; the toast comes later, hence the wait.
        js.JavascriptSaveImg(png.toURI().toString());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Picture saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, camera.list().length);
        // The last broadcast asks the media scanner to index the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(d.app).getBroadcastIntents().get(shadowOf(d.app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void savaUserShowsTheRequestErrorWhenTheLoginRequestFails() {
        // down makes the login path fail, so SavaUser shows the request error and the page stays
        // open.
        StandInServers.down.add("/Api/Common/Login");
        js.SavaUser("carol", Base64.getEncoder().encodeToString("pw7788".getBytes()), "0");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Request failed, please try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void languageOnADeviceWithoutAndroidId() {
        // Clears both the Android id and the stored device_id.xml values; the language answer must
        // not need either.
        Settings.Secure.putString(d.app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        d.app.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("en-us", js.getLanguae());
    }

    @Test
    public void switchUserLogsOutAndRemovesTheFloatButton() throws Exception {
        Field field = FloatViewManager.class.getDeclaredField("floatView");
        field.setAccessible(true);
        // The field is read before the switch, because the switch sets it to null.
        View floatButton = (View) field.get(null);
        FloatViewManager.show();
        js.JavascriptSwitchUser();
        d.settle();
        // Logout reaches Unity with an empty third element.
        assertArrayEquals(new String[]{"SDKCallback", "OnLogout", ""}, last());
        assertTrue(page.isFinishing());
        assertEquals(View.GONE, floatButton.getVisibility());
        assertNull(field.get(null));
    }
}
