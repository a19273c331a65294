/*
 * Launches the app on Robolectric against the servers without asserting anything. It then prints
 * the screens that were started, the listeners SDKWrapper created, the top screen and its texts,
 * any dialog, and every message sent to Unity. The servers are started but not reset, so state
 * from earlier in the same run is kept.
 */
package com.obtato.mjxy;

import android.app.Activity;
import android.app.Dialog;

import com.obtato.utils.SDKWrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.StandInServers;

/**
 * The start: runs the app on Robolectric as its host, against the stand-in servers, and prints
 * what a person would see. Run with the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws ReflectiveOperationException {
        StandInServers.start();
        AppDriver driver = new AppDriver();
        driver.launch();
        for (Activity screen : driver.screens) {
            System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        }
        // listenerList is private, so it is read by reflection and walked as any Iterable, in the
        // list's own order.
        Field listeners = SDKWrapper.class.getDeclaredField("listenerList");
        listeners.setAccessible(true);
        for (Object listener : (Iterable<?>) listeners.get(SDKWrapper.GetInstance())) {
            System.out.println("listener: " + listener.getClass().getName());
        }
        Activity top = driver.top();
        System.out.println("showing: " + (top == null ? "nothing" : top.getClass().getName()));
        if (top != null) System.out.println("texts: " + AppDriver.texts(top.getWindow().getDecorView()));
        Dialog dialog = driver.dialog();
        if (dialog != null) System.out.println("dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        // Each Unity message prints as its parts joined by a bar.
        for (String[] message : UnityPlayer.MESSAGES) {
            System.out.println("unity: " + String.join(" | ", message));
        }
    }
}
