/*
 * Drives the game screen's exit and logout calls once the SDK's init has reported success, and
 * checks what Unity, the servers and the exit dialog show. Each test starts from up(), which
 * builds a LoginFlow with the agreement already given, so the init result is the first Unity
 * message. After that the tests read only the newest message, through last(). exitDialog() checks
 * the dialog's texts before pressing one of its buttons, then settles so the button's handlers
 * have run before the caller asserts.
 */
package com.obtato.mjxy;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.obtato.utils.DefaultActivity;
import com.pellaro.api.AppConfig;
import com.pellaro.utils.FloatViewManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.StandInServers;

/** Exit and logout as the game asks for them once the SDK's init has finished (DefaultActivity is never destroyed here: JpSdkListener.onDestroy ends the process). */
@RunWith(RobolectricTestRunner.class)
public class ExitLogoutTest {
    AppDriver d;
    DefaultActivity game;

    @Before
    public void up() {
        LoginFlow flow = new LoginFlow(true);
        d = flow.d;
        // Index 2 of a Unity message is its payload; here it is the init's result, which must be
        // in before exit or logout are tried.
        assertEquals("success", last()[2]); // OnSDKInit
        game = flow.game;
    }

    String[] last() {
        return UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
    }

    /**
     * press is a view id name resolved at run time through AppConfig.getResourceId, such as
     * dialog_exit or dialog_cancel; the dialog is returned so the caller can check that it closed.
     */
    Dialog exitDialog(String press) {
        Dialog dialog = d.dialog();
        assertEquals("[Quit?, Stay, Quit]", AppDriver.texts(dialog.getWindow().getDecorView()).toString());
        dialog.findViewById(AppConfig.getResourceId(d.app, press, "id")).performClick();
        d.settle();
        return dialog;
    }

    @Test
    public void backKeyThenExit() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = exitDialog("dialog_exit");
        // Finishing can wait on the logout request's answer, so this settles up to 100 times
        // instead of once.
        for (int i = 0; i < 100 && !game.isFinishing(); i++) d.settle();
        assertArrayEquals(new String[]{"SDKCallback", "OnExit", "exit"}, last());
        assertTrue(game.isFinishing() && !dialog.isShowing());
        // The exit path sends the logout request before the screen finishes.
        assertNotNull(StandInServers.last("/Api/Member/Loginout"));
    }

    @Test
    public void unreadableLogoutAnswerStillExits() {
        // garble makes the server answer this path with an unreadable body; the exit must still
        // finish and report exit.
        StandInServers.garble.add("/Api/Member/Loginout");
        game.ExitGame();
        exitDialog("dialog_exit");
        d.until(() -> game.isFinishing());
        assertArrayEquals(new String[]{"SDKCallback", "OnExit", "exit"}, last());
        assertNotNull(StandInServers.last("/Api/Member/Loginout"));
    }

    @Test
    public void exitGameThenContinue() {
        game.ExitGame();
        Dialog dialog = exitDialog("dialog_cancel");
        assertArrayEquals(new String[]{"SDKCallback", "OnExit", "fail"}, last());
        assertFalse(game.isFinishing() || dialog.isShowing());
        // Staying sends no logout request, so none is recorded for this path.
        assertNull(StandInServers.last("/Api/Member/Loginout"));
    }

    @Test
    public void logoutHidesTheFloatButton() throws Exception {
        AppConfig.floatViewVisible = true; // as after a login
        FloatViewManager.show();
        // floatView is a private static field, so it is read by reflection with get(null); the
        // view is kept so its visibility can be checked after the logout.
        Field field = FloatViewManager.class.getDeclaredField("floatView");
        field.setAccessible(true);
        View floatButton = (View) field.get(null);
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        game.Logout();
        d.settle();
        // OnLogout carries an empty payload, and the logout also clears the float flag and hides
        // the button.
        assertArrayEquals(new String[]{"SDKCallback", "OnLogout", ""}, last());
        assertEquals(View.GONE, floatButton.getVisibility());
        assertFalse(AppConfig.floatViewVisible);
    }
}
