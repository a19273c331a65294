/*
 * Walks the chooser and the auto-login screen through LoginFlow, while StandInServers holds the
 * accounts and records each request. The first login call of a run opens the chooser. Once that is
 * finished, a later call opens the auto-login screen, which counts down and then logs in the saved
 * account unless it is cancelled.
 */
package com.pellaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.login.LoginManager;
import com.obtato.mjxy.AppDriver;
import com.obtato.mjxy.LoginFlow;
import com.pellaro.utils.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.StandInServers;

/** The chooser (QytxHaiwaiActivity) and the auto login (QytxAutoActivity), opened by the game's login call. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /** A later login with a saved account: the auto-login screen. */
    private LoginFlow laterLogin() {
        LoginFlow f = new LoginFlow(true);
        String uid = f.account("alice", "secret1");
        // Saved with the uid the server gave, so the auto-login screen has a whole entry to show.
        new AccountStore(f.d.app).saveAccount("alice", "secret1", uid);
        f.login().finish(); // the run's first login opened the chooser
        assertTrue(f.login() instanceof QytxAutoActivity);
        assertEquals("alice", f.text("login_user"));
        return f;
    }

    @Test
    public void autoLoginLogsInTheSavedAccountAfterTheCountdown() throws Exception {
        LoginFlow f = laterLogin();
        // Three seconds covers the countdown. The login then goes out with the stored password,
        // and the game receives the server's uid.
        f.waitSeconds(3);
        assertEquals(StandInServers.accounts.get("alice").uid, f.onLogin().getString("player_id"));
        assertEquals("secret1", StandInServers.last("/Api/Common/Login").get("password"));
        assertEquals(StandInServers.PAGE + "welcome", f.page());
    }

    @Test
    public void cancelledAutoLoginReturnsToTheChooser() {
        LoginFlow f = laterLogin();
        f.tap("button_cancel");
        // Waiting past the countdown shows that cancel stopped it: no login request is ever sent.
        f.waitSeconds(3);
        assertTrue(f.d.top() instanceof QytxHaiwaiActivity);
        assertNull(StandInServers.last("/Api/Common/Login"));
    }

    @Test
    public void cancelWithNoSavedAccountReturnsToTheChooser() {
        LoginFlow f = new LoginFlow(true);
        f.login().finish();
        // With nothing saved, the second login call still opens the auto-login screen.
        assertTrue(f.login() instanceof QytxAutoActivity);
        f.tap("button_cancel");
        assertTrue(f.d.top() instanceof QytxHaiwaiActivity);
    }

    @Test
    public void unreadableAutoLoginAnswerShowsTheRequestError() {
        LoginFlow f = laterLogin();
        // From here on, the server's answer to the login is unreadable.
        StandInServers.garble.add("/Api/Common/Login");
        f.waitSeconds(3);
        f.until(() -> "Request failed".equals(LoginFlow.toast()));
        assertEquals("Request failed", LoginFlow.toast());
        assertFalse(f.d.top() instanceof QytxAutoActivity);
    }

    @Test
    public void facebookSignInLogsInThroughFusionLogin() throws Exception {
        LoginFlow f = new LoginFlow(true);
        // Makes the Facebook login report this user id and token as signed in, so the tap needs no
        // outside step.
        LoginManager.signedInUser("fb-77", "fb-token");
        f.login();
        f.tap("facebookib");
        String playerId = f.onLogin().getString("player_id");
        // The verification info must carry both the user id and the platform name, in either
        // order.
        assertTrue(StandInServers.last("/Api/Common/FusionLogin").get("verinfo").matches(".*fb-77.*facebook.*|.*facebook.*fb-77.*"));
        StandInServers.Account made = StandInServers.accounts.values().iterator().next();
        assertEquals(made.uid, playerId);
        // The account the server created for this sign-in is the one saved on the device.
        assertEquals(Map.of("account", made.name, "password", made.password, "uid", made.uid), new AccountStore(f.d.app).loadAccounts().get(0));
        assertEquals(StandInServers.PAGE + "welcome", f.page());
    }

    @Test
    public void twitterNotInstalledShowsItsMessage() {
        LoginFlow f = new LoginFlow(true);
        f.login();
        assertEquals("[Play as guest, Account login, Facebook, Twitter, Yahoo]", AppDriver.texts(f.d.top().getWindow().getDecorView()).toString());
        f.tap("twitterib");
        // The tap only shows the resource message. The chooser stays open and no fusion login is
        // sent.
        assertEquals(f.d.app.getString(com.obtato.mjxy.R.string.qytx_twitter_msg), LoginFlow.toast());
        assertTrue(f.d.top() instanceof QytxHaiwaiActivity);
        assertNull(StandInServers.last("/Api/Common/FusionLogin"));
    }
}
