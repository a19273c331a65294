/*
 * Shared setup and gestures for the login tests. The constructor resets the servers, Unity's
 * message list and AppConfig.launched, stores the agreement if asked to, starts DefaultActivity
 * and, when agreed, waits for the init message. The later helpers act on whatever screen is on top
 * through AppDriver: view() resolves an id name to a view, tap() clicks and settles, type() only
 * sets text, and onLogin() waits for the newest Unity message to be OnLogin and parses its
 * payload. Because the servers and the message list are static, a test builds its LoginFlow before
 * anything else uses them.
 */
package com.obtato.mjxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obtato.utils.DefaultActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.network.ResponseCallback;
import com.pellaro.sdk.SdkManager;
import com.pellaro.utils.AccountStore;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StandInServers;

/** The login tests' shared steps: fresh servers, the game screen with the SDK's init run, and a person's taps. */
public class LoginFlow {
    public final AppDriver d = new AppDriver();
    public final DefaultActivity game;

    public LoginFlow(boolean agreed) {
        StandInServers.start();
        StandInServers.reset();
        // Every login in these tests lands on this page, which the tests compare against page().
        StandInServers.loginPage = StandInServers.PAGE + "welcome";
        UnityPlayer.MESSAGES.clear();
        // launched is static and would otherwise carry over from an earlier test.
        AppConfig.launched = false;
        // With the agreement stored before the start, the game does not stop at the agreement
        // screen.
        if (agreed) new AccountStore(d.app).saveValue(AccountStore.AGREEMENT_FILE, AccountStore.AGREEMENT_KEY, "1");
        game = (DefaultActivity) d.start(new Intent(d.app, DefaultActivity.class));
        d.settle();
        // Without the agreement nothing arrives until the agreement screen is closed, so only the
        // agreed case waits here.
        if (agreed) until(() -> !UnityPlayer.MESSAGES.isEmpty()); // OnSDKInit
    }

    /** Settles until the app has done something that waits on a server's answer (a loaded machine answers slowly). */
    public void until(BooleanSupplier done) {
        d.until(done);
    }

    /** The game's login call; the screen it opens. */
    public Activity login() {
        game.Login("");
        d.settle();
        return d.top();
    }

    /** An account registered on the SDK server earlier (by another device). */
    public String account(String name, String password) {
        // The callbacks do nothing; the result is observed on the server side instead, by polling
        // its accounts map until the name appears.
        SdkManager.getInstance().register(d.app, 100621, "YOUR_APP_KEY", "1", name, password, "", "0", new ResponseCallback() {
            public void onResponse(Object response) {}
            public void onFailure(int code, String message) {}
        });
        until(() -> StandInServers.accounts.containsKey(name));
        return StandInServers.accounts.get(name).uid;
    }

    public View view(String id) {
        return d.top().findViewById(AppConfig.getResourceId(d.app, id, "id"));
    }

    public void tap(String id) {
        view(id).performClick();
        d.settle();
    }

    /**
     * No settle here: tap() settles once the form is submitted.
     */
    public void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void waitSeconds(int seconds) {
        // Advances the main looper's clock so delayed posts, such as a retried login, run; settle
        // then drains what they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        d.settle();
    }

    /** The web page the top screen shows. */
    public String page() {
        return ((WebView) view("webview")).getUrl();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last message Unity received, which must be OnLogin. */
    public JSONObject onLogin() throws Exception {
        // The wait is for OnLogin to be the newest message, not just any message, since the init's
        // message comes first.
        until(() -> UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1)[1].equals("OnLogin"));
        String[] last = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertEquals("OnLogin", last[1]);
        return new JSONObject(last[2]);
    }
}
