/*
 * Registers accounts by name and by phone from the login screen. Each test starts after the game's
 * Login call has opened the chooser and a tap has opened the login screen. The helpers find views
 * by resource name on the top screen and settle after clicks. assertRegistered checks every place
 * a new account lands: Unity's OnLogin, the AccountStore, the LocalCache file and the opened page.
 * Holding StandInServers.class holds replies back, so a reply can arrive after its fragment has
 * left.
 */
package com.pellaro.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtato.mjxy.AppDriver;
import com.obtato.mjxy.LoginFlow;
import com.obtato.utils.DefaultActivity;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.LocalCache;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.StandInServers;

/** Account and phone registration, from the game's Login through the chooser and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    AppDriver d;

    @Before
    public void up() {
        d = new LoginFlow(true).d;
        // The game's Login opens the chooser, and usreib on it opens the login screen.
        DefaultActivity.getInstance().Login("");
        d.settle();
        click("usreib");
    }

    @After
    public void leave() { // the phone screen's back arrow ends its countdown thread
        for (Activity a : d.screens) {
            View back = a.findViewById(AppConfig.getResourceId(d.app, "qy_ivback", "id"));
            if (back != null) back.performClick();
        }
    }

    void await(BooleanSupplier c) {
        assertTrue(d.until(c));
    }

    View view(String id) {
        // Looked up on the top screen only, so ids resolve on whichever screen is current.
        return d.top().findViewById(AppConfig.getResourceId(d.app, id, "id"));
    }

    void click(String id) {
        view(id).performClick();
        // Settling runs the work the click posted before the next step.
        d.settle();
    }

    void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** The account is logged in at Unity, kept in the store and the cache file, and the named page opens. */
    void assertRegistered(String account, String password) {
        await(() -> d.top() instanceof QytxUserinfoActivity);
        String uid = StandInServers.accounts.get(account).uid;
        // Each Unity message is an array whose second item is the method name and whose third is
        // the JSON payload.
        String[] login = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertTrue(login[1].equals("OnLogin") && login[2].contains("\"player_id\":\"" + uid + "\""));
        assertEquals(Map.of("account", account, "password", password, "uid", uid), new AccountStore(d.app).loadAccounts().get(0));
        // The cache file holds only this entry, in the name:password:uid# form that the login
        // screen reads back.
        assertEquals(account + ":" + password + ":" + uid + "#", new LocalCache().read());
        // the chooser and the login screen are closed; the game and the page remain
        assertTrue(d.screens.stream().allMatch(a -> a.isFinishing() == !(a instanceof DefaultActivity || a == d.top())));
        assertEquals("[[page " + StandInServers.PAGE + "welcome]]", AppDriver.texts(d.top().getWindow().getDecorView()).toString());
    }

    @Test
    public void accountRegistration() {
        click("qy_userregister");
        type("qy_editrg_user", "alice1");
        type("qy_edit_rgpwd", "pw123456");
        click("qy_userregiseter_bt");
        assertRegistered("alice1", "pw123456");
    }

    @Test
    public void phoneRegistrationWithTheIssuedCode() {
        click("qy_phonerregister");
        type("qy_edit_phone", "819012345678");
        click("qy_btcode");
        await(() -> "code sent".equals(ShadowToast.getTextOfLatestToast()));
        TextView send = (TextView) view("qy_btcode");
        assertFalse(send.isClickable());
        // The pattern takes 10 to 59 seconds, so it matches once a tick has passed and before the
        // count reaches single digits.
        await(() -> send.getText().toString().matches("Wait [1-5][0-9]s")); // counting down from 60
        type("qy_edit_code", StandInServers.smsCode("819012345678"));
        click("qy_phoneregister");
        // The phone number becomes the account name, and the server picks the password.
        assertRegistered("819012345678", StandInServers.accounts.get("819012345678").password);
    }

    @Test
    public void agreementAndEmptyFields() {
        click("qy_userregister");
        CheckBox agree = (CheckBox) view("cb_agreemrnt");
        View button = view("qy_userregiseter_bt");
        // The agreement box starts checked. The button is clickable only while the box is checked.
        assertTrue(agree.isChecked() && button.isClickable());
        agree.performClick();
        assertFalse(button.isClickable());
        agree.performClick();
        assertTrue(button.isClickable());
        click("qy_userregiseter_bt");
        assertEquals("Please enter an account name.", ShadowToast.getTextOfLatestToast());
        type("qy_editrg_user", "bob22");
        click("qy_userregiseter_bt");
        assertEquals("Please enter a password.", ShadowToast.getTextOfLatestToast());
        // Neither empty field let a registration request out.
        assertNull(StandInServers.last("/Api/Common/Register"));
    }

    @Test
    public void refusedCode() {
        click("qy_phonerregister");
        type("qy_edit_phone", "819012345678");
        click("qy_btcode");
        await(() -> StandInServers.smsCode("819012345678") != null);
        // A leading x makes the code wrong while the issued code stays inside it.
        type("qy_edit_code", "x" + StandInServers.smsCode("819012345678"));
        click("qy_phoneregister");
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServers.accounts.isEmpty());
        // Only the init message reached Unity, and no account was made.
        assertEquals(1, UnityPlayer.MESSAGES.size());
    }

    @Test
    public void anUnreadableReplyIsReported() {
        StandInServers.garble.add("/Api/Common/Register");
        click("qy_userregister");
        type("qy_editrg_user", "alice1");
        type("qy_edit_rgpwd", "pw123456");
        click("qy_userregiseter_bt");
        await(() -> "Request failed".equals(ShadowToast.getTextOfLatestToast()));
        // The garbled reply gives the request error and no login message.
        assertEquals(1, UnityPlayer.MESSAGES.size());
    }

    void back() { // what the back arrow's onBackPressed does on a device; Robolectric's only finishes the screen
        d.top().getFragmentManager().popBackStackImmediate();
        d.settle();
    }

    @Test
    public void backWhileTheRegistrationIsPending() { // the reply reaches a fragment that has left its screen
        click("qy_phonerregister");
        type("qy_edit_phone", "819012345678");
        click("qy_btcode");
        await(() -> StandInServers.smsCode("819012345678") != null);
        type("qy_edit_code", StandInServers.smsCode("819012345678"));
        synchronized (StandInServers.class) {
            // The click and the back step both happen while the lock is held. The reply can
            // therefore only land after the fragment has left its screen.
            view("qy_phoneregister").performClick();
            back();
        }
        // The login still reaches Unity, as its second message.
        await(() -> UnityPlayer.MESSAGES.size() == 2);
        // Going back reopened the login screen, which is where account registration starts.
        click("qy_userregister");
        type("qy_editrg_user", "alice1");
        type("qy_edit_rgpwd", "pw123456");
        synchronized (StandInServers.class) {
            view("qy_userregiseter_bt").performClick();
            back();
        }
        await(() -> UnityPlayer.MESSAGES.size() == 3);
        // Settle so that the second account is stored before the accounts are counted.
        d.settle();
        assertTrue(UnityPlayer.MESSAGES.get(2)[2].contains("\"player_id\":\"" + StandInServers.accounts.get("alice1").uid + "\""));
        // Both registrations were saved, though each finished after its fragment had left.
        assertEquals(2, new AccountStore(d.app).loadAccounts().size());
    }
}
