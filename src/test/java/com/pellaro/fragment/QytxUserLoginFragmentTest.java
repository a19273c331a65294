/*
 * Drives the login fragment through LoginFlow: a visitor sign-up that also saves a screenshot,
 * checks on empty and wrong input, and saved accounts read back from the LocalCache file. The
 * cache text holds name:password:uid entries, each ended by #. Only whole entries are offered on
 * the screen.
 */
package com.pellaro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.ListView;

import com.obtato.mjxy.AppDriver;
import com.obtato.mjxy.LoginFlow;
import com.pellaro.utils.LocalCache;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import stubs.StandInServers;

/** The login fragment (qylogin_main) in QytxLoginActivity, reached from the game's login call and the chooser. */
@RunWith(RobolectricTestRunner.class)
public class QytxUserLoginFragmentTest {

    @Test
    public void visitorRegistersSavesTheScreenshotAndLogsIn() throws Exception {
        LoginFlow f = new LoginFlow(true);
        f.login();
        // The server answers once the login screen is drawn, as over a real network: the screenshot needs a drawn screen.
        synchronized (StandInServers.class) {
            f.tap("visitorib");
        }
        JSONObject login = f.onLogin();
        // Visitor sign-up registers with visitor set to 1, then logs in with the name and password
        // the server made.
        assertEquals("1", StandInServers.last("/Api/Common/Register").get("visitor"));
        StandInServers.Account made = StandInServers.accounts.values().iterator().next();
        Map<String, String> sent = StandInServers.last("/Api/Common/Login");
        assertEquals(made.name + ":" + made.password, sent.get("uname") + ":" + sent.get("password"));
        String[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list();
        assertTrue(shots.length == 1 && shots[0].endsWith(".jpg"));
        assertEquals(made.uid, login.getString("player_id"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheScreen() {
        LoginFlow f = new LoginFlow(true);
        f.login();
        f.tap("usreib");
        assertEquals("[Log in, Account, Password, Forgot password, Log in, Register by phone, Register an account]",
                AppDriver.texts(f.d.top().getWindow().getDecorView()).toString());
        // Each check stops before any request is sent: the account is checked first, then the
        // password.
        f.tap("qy_login");
        assertEquals("Enter your account", LoginFlow.toast());
        f.type("qy_edit_user", "alice");
        f.tap("qy_login");
        assertEquals("Enter your password", LoginFlow.toast());
        f.type("qy_edit_pwd", "nope");
        f.tap("qy_login");
        // The wrong password does reach the server, so its refusal arrives later. The test waits
        // for the toast to change before reading it.
        f.until(() -> !"Enter your password".equals(LoginFlow.toast()));
        assertEquals("wrong account or password", LoginFlow.toast());
        assertEquals(1, UnityPlayer.MESSAGES.size()); // OnSDKInit alone

        f.tap("qy_forgetpassword");
        assertEquals(StandInServers.PAGE + "forget", f.page());
    }

    @Test
    public void savedAccountsComeBackFromTheCacheFileAndThePopup() {
        LoginFlow f = new LoginFlow(true);
        // Storage permission is granted so the cache file can be written and read.
        shadowOf(f.d.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two whole entries: the first fills the fields, and the popup lists both.
        new LocalCache().save("", "", "", "bob:pw2:100009#carol:pw3:100010#");
        f.login();
        f.tap("usreib");
        assertEquals("bob pw2", f.text("qy_edit_user") + " " + f.text("qy_edit_pwd"));

        f.tap("qy_userlist");
        ListView list = shadowOf(f.d.app).getLatestPopupWindow().getContentView()
                .findViewById(com.pellaro.api.AppConfig.getResourceId(f.d.app, "poplist", "id"));
        assertEquals("carol", list.getAdapter().getItem(1));
        // Picking the second row puts its account and password into the fields.
        list.performItemClick(null, 1, 1);
        assertEquals("carol pw3", f.text("qy_edit_user") + " " + f.text("qy_edit_pwd"));
    }

    @Test
    public void visitorLogsInWhenTheScreenshotCannotBeWritten() throws Exception {
        LoginFlow f = new LoginFlow(true);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // A plain file at the DCIM/Camera path makes creating that folder fail. Both steps must
        // succeed for this setup to hold.
        assertTrue(camera.getParentFile().mkdirs() && camera.createNewFile()); // a file where the folder should be
        f.login();
        synchronized (StandInServers.class) {
            f.tap("visitorib");
        }
        JSONObject login = f.onLogin();
        // The login still completes with the new account's uid, though no screenshot could be
        // saved.
        assertEquals(StandInServers.accounts.values().iterator().next().uid, login.getString("player_id"));
    }

    @Test
    public void aCacheFileWithoutWholeEntriesOpensAnEmptyLoginScreen() {
        LoginFlow f = new LoginFlow(true);
        shadowOf(f.d.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first entry has no uid and the second only a name. Neither is whole, so nothing
        // fills the fields.
        new LocalCache().save("", "", "", "bob:pw2#carol#");
        f.login();
        f.tap("usreib");
        assertEquals("", f.text("qy_edit_user") + f.text("qy_edit_pwd"));
    }
}
