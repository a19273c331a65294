/*
 * Runs the login as the game starts it, through LoginFlow's taps, and checks what reaches Unity,
 * the stored accounts and the local cache. One test logs in with an account registered beforehand.
 * The other calls Login before the agreement is accepted and checks that the login is held until
 * the SDK's init succeeds.
 */
package com.obtato.mjxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.pellaro.activity.QytxHaiwaiActivity;
import com.pellaro.activity.QytxUseragrementActivity;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.LocalCache;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class JpSdkListenerLoginTest {

    @Test
    public void accountLoginFromTheGameReachesUnity() throws Exception {
        LoginFlow f = new LoginFlow(true);
        String uid = f.account("alice", "secret1");
        assertTrue(f.login() instanceof QytxHaiwaiActivity);
        f.tap("usreib");
        f.type("qy_edit_user", "alice");
        f.type("qy_edit_pwd", "secret1");
        f.tap("qy_login");

        JSONObject login = f.onLogin();
        assertEquals(0, login.getInt("code"));
        assertEquals(uid, login.getString("player_id"));
        // player_token is URL-safe Base64 of a JSON object whose uid must match player_id.
        JSONObject token = new JSONObject(new String(Base64.decode(login.getString("player_token"), Base64.URL_SAFE)));
        assertEquals(uid, token.getString("uid"));
        assertEquals(StandInServers.PAGE + "welcome", f.page());
        // The login stores the account exactly once, with the uid the server gave at registration.
        assertEquals(List.of(Map.of("account", "alice", "password", "secret1", "uid", uid)), new AccountStore(f.d.app).loadAccounts());
        // The cache line joins account, password and uid with colons and ends with #.
        assertEquals("alice:secret1:" + uid + "#", new LocalCache().read());
    }

    @Test
    public void loginBeforeInitWaitsAndRetries() {
        LoginFlow f = new LoginFlow(false);
        assertTrue(f.d.top() instanceof QytxUseragrementActivity);
        // Three seconds of main-looper time let the waiting login show its init toast, while no
        // login screen opens yet.
        f.game.Login("");
        f.waitSeconds(3);
        assertEquals(f.d.app.getString(R.string.msg_sdk_init), LoginFlow.toast());
        assertFalse(f.d.top() instanceof QytxHaiwaiActivity);

        // After agclose the init's result arrives as the first Unity message, and within three
        // more seconds the held login opens its screen.
        f.tap("agclose");
        f.until(() -> !UnityPlayer.MESSAGES.isEmpty());
        assertEquals("success", UnityPlayer.MESSAGES.get(0)[2]);
        f.waitSeconds(3);
        assertTrue(f.d.top() instanceof QytxHaiwaiActivity);
    }
}
