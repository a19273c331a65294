/*
 * Checks PermissionChecker on a Robolectric activity by counting each time its constructor
 * callback reports every permission granted. QueryPermissions takes a semicolon-joined list and
 * asks the activity for it. onRequestPermissionsResult then calls back, asks again or opens the
 * app's settings page. The activity shadow records the request and the started screen, and the
 * tests read those records.
 */
package com.obtato.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Bumped by the callback. JUnit builds a new instance for every test, so each one starts at
     * zero with its own activity and checker.
     */
    final int[] granted = new int[1];
    final PermissionChecker checker = new PermissionChecker(activity, () -> granted[0]++);
    final String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void queryPermissionsAsksForEachListedOneAndTakesNoneAsGranted() {
        // An empty list leaves nothing to ask, so it counts as granted. Each of these two calls
        // calls back at once, which gives 2.
        checker.QueryPermissions(null);
        checker.QueryPermissions("");
        assertEquals(2, granted[0]);

        checker.QueryPermissions(String.join(";", both));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(both), List.of(asked.requestedPermissions));
        // Code 5 is not the code of the request, so these grants are ignored.
        checker.onRequestPermissionsResult(5, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(2, granted[0]);
        checker.onRequestPermissionsResult(asked.requestCode, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(3, granted[0]);
    }

    @Test
    public void deniedPermissionIsAskedAgainWhileARationaleShowsElseTheAppSettingsOpen() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // CAMERA is denied while a rationale would show, so the whole list is asked for again, not
        // only the denied permission.
        checker.onRequestPermissionsResult(0, both, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(both), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        checker.onRequestPermissionsResult(0, both, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.obtato.mjxy", settings.getDataString());
        assertEquals(0, granted[0]);
    }

    @Test
    public void anInterruptedRequestWithNoResultsIsNotTakenAsGranted() {
        checker.QueryPermissions(String.join(";", both));
        // Empty arrays, as from a request that was cut short, hold no denial but still must not
        // count as granted.
        checker.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(0, granted[0]);
    }
}
