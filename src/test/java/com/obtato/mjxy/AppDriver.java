/*
 * Tests create one driver and call launch() to reach the first screen, then call settle() or
 * until() after each action. screens keeps every activity the driver started, in order; top() and
 * dialog() read the current state from it. settle() calls follow() once per round to start the
 * app's own activities and to answer permission requests.
 */
package com.obtato.mjxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the device and the user under Robolectric: launches the app as a launcher would, starts
 * each activity the app starts, grants the permissions it asks for, and runs the main looper (and
 * its clock) while the app's background requests come back.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> screens = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the same request. Recording the answered ones
     * makes each request be granted and called back exactly once.
     */
    private final List<Object> answered = new ArrayList<>();

    public AppDriver() {
        // A device has an ANDROID_ID, which DeviceInfo reads; Robolectric leaves it empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
    }

    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // settle() runs after the activity is created, so launch() returns the topmost screen that
        // is not finishing. That may be a screen the launcher activity went on to start.
        start(launcher);
        settle();
        return top();
    }

    /** Builds the activity an intent names and takes it to the resumed state. */
    public Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name one explicitly.
            // A missing class is rethrown as IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Robolectric's setup() creates, starts, resumes and shows the activity. It is added
            // to screens even if it finishes itself during those steps.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            screens.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the looper until no activity starts, no permission is asked and no task runs for a while. */
    public void settle() {
        int quiet = 0;
        // Runs at most 400 rounds and stops after 15 quiet rounds in a row. Each round moves the
        // looper clock 100 ms and sleeps in real time, so background threads can post their
        // answers. For example, an idle app returns after 15 rounds: 1.5 s of looper time and
        // about 0.9 s of sleep.
        for (int round = 0; round < 400 && quiet < 15; round++) {
            // Busyness is checked before idling, since idleFor runs all pending tasks and leaves
            // the looper idle.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            busy |= follow();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 60);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and settling stops early, so the caller's thread
                // can still see the interrupt.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Settles until the condition holds: the servers' answers come back in real time, slower on a loaded machine. */
    public boolean until(BooleanSupplier condition) {
        // Settles up to 50 times, checking before each one. The returned value is a fresh check,
        // so the caller can assert on it directly.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) settle();
        return condition.getAsBoolean();
    }

    private boolean follow() {
        boolean acted = false;
        Intent next;
        // Drains every started intent. Intents for other packages, or with no component, are
        // consumed and dropped, so they never start anything or count as activity.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
                acted = true;
            }
        }
        for (Activity activity : new ArrayList<>(screens)) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && !answered.contains(asked)) {
                answered.add(asked);
                // The permissions are granted in the shadow application first, so permission
                // checks made inside the callback already see them. The callback then reports
                // every requested permission as granted.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                acted = true;
            }
        }
        return acted;
    }

    /** The newest screen that is not finishing. */
    public Activity top() {
        // Returns null when there are no screens or every screen is finishing.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) return screens.get(i);
        }
        return null;
    }

    /** The dialog showing now, if any. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns only the latest dialog and only while it is showing. An older dialog that is
        // still showing is not returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts a person sees on a view tree: shown text views, and the page a web view holds. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false if this view or any ancestor is hidden, so the whole hidden subtree is
        // skipped. The output is in depth-first order.
        if (!view.isShown()) return;
        // Buttons are TextViews, so their labels are included. Views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            // A web view's page is listed by its URL in brackets, not by its content.
            out.add("[page " + ((WebView) view).getUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
