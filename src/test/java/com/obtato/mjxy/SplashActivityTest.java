/*
 * Launches the app from its launcher intent against the servers and checks the splash: its first
 * image, the settings request, the permission request and the hand-over to the game screen behind
 * a loading overlay. A second test has the settings server send a different app id and checks the
 * error dialog: Retry sends the request again and shows a new dialog, and Cancel finishes the
 * splash. until() wraps AppDriver.until in an assertion, so a condition that never holds fails the
 * test.
 */
package com.obtato.mjxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtato.utils.DefaultActivity;
import com.obtato.utils.ToolKits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        StandInServers.start();
        StandInServers.reset();
    }

    /** Settles until the condition holds: the app's HTTP answers come back on real time. */
    static void until(AppDriver driver, BooleanSupplier condition) {
        assertTrue(driver.until(condition));
    }

    @Test
    public void launchFadesSplashAsksPermissionsAndOpensGameBehindLoadingOverlay() {
        Activity splash = driver.start(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
        // The content frame's first child is the splash layout, whose first child is the image
        // shown at launch.
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.splash_img_0, shadowOf(((ImageView) layout.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // A second entry in driver.screens means the splash has opened the game.
        until(driver, () -> driver.screens.size() > 1);
        assertEquals("100621", StandInServers.last("/app/setting").get("app_id"));
        // The upload host comes from the settings answer: the SETTING base plus /upload.
        assertEquals(StandInServers.SETTING + "/upload", ToolKits.getInstance().uploadFileHost);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        assertTrue(splash.isFinishing());
        DefaultActivity game = (DefaultActivity) driver.screens.get(1);
        // The overlay is the Unity view's first child until HideSplash removes it.
        View overlay = game.unityPlayer().getChildAt(0);
        assertEquals(List.of("Loading game…"), AppDriver.texts(overlay));

        game.HideSplash();
        driver.settle();
        assertNull(overlay.getParent());
    }

    @Test
    public void refusedAppIdShowsRetryDialogWhoseRetryInitsAgainAndCancelCloses() {
        // The settings answer then carries app id 1 instead of the requested 100621, which leads
        // to the error dialog.
        StandInServers.settingAppId = "1";
        Activity splash = driver.launch();
        until(driver, () -> driver.dialog() != null);
        AlertDialog dialog = (AlertDialog) driver.dialog();
        assertEquals(List.of("Error", "Could not reach the game server.", "Cancel", "Retry"),
                AppDriver.texts(dialog.getWindow().getDecorView()));

        AlertDialog first = dialog;
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second dialog must be a new instance, so the wait cannot end on the first one.
        until(driver, () -> driver.dialog() != null && driver.dialog() != first);
        // Two requests were made: the launch's and the retry's.
        assertEquals(2, StandInServers.requests.size());
        dialog = (AlertDialog) driver.dialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        driver.settle();
        assertTrue(splash.isFinishing());
        // Cancel opens no game screen; only the splash was ever started.
        assertEquals(1, driver.screens.size());
    }
}
