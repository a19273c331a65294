/*
 * Drives the SDK's start-up from DefaultActivity under Robolectric while StandInServers answers
 * the HTTP calls, then checks the Unity messages, request log, dialogs and stored values that
 * follow. Each test first clears server switches and static state in setUp. It then sets the
 * switches it needs (refuse, garble, newversion, updatetype), starts the activity through
 * AppDriver and waits with until, which turns the main looper while request threads run in real
 * time. Init is the chain getLang, SdkInit, SdkUpdate, and its outcome reaches Unity as an
 * OnSDKInit message of success, fail or update. fails and paths read that outcome and the request
 * log. A failed init is posted again three seconds of looper time later, so tests waiting for
 * retries must move the clock.
 */
package com.pellaro.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obtato.mjxy.AppDriver;
import com.obtato.utils.DefaultActivity;
import com.pellaro.activity.QytxUseragrementActivity;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.api.ApiRequest;
import com.pellaro.api.AppConfig;
import com.pellaro.network.ResponseCallback;
import com.pellaro.utils.AccountStore;
import com.pellaro.utils.DeviceUtils;
import com.pellaro.utils.FloatViewManager;
import com.pellaro.view.QYTXFloatView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.StandInServers;

/** JpSdkListener's SDK init, from DefaultActivity against the stand-in SDK server. */
@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {
    /**
     * The message a finished init sends to Unity; the third element is the outcome that fails and
     * the other checks compare.
     */
    static final String[] SUCCESS = {"SDKCallback", "OnSDKInit", "success"};
    final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // The request log must start empty, because the first test asserts that nothing is sent
        // while the agreement is still open.
        StandInServers.start();
        StandInServers.reset();
        // The message log is static and shared by every test in the JVM, so leftovers would break
        // the get(0) checks.
        UnityPlayer.MESSAGES.clear();
        // A fresh process has no float view yet.
        Field floatView = FloatViewManager.class.getDeclaredField("floatView");
        floatView.setAccessible(true);
        floatView.set(null, null);
        AppConfig.userUrl = "";
    }

    @Test
    public void firstStartAsksAgreementThenInitsAndSecondStartSkipsIt() {
        driver.start(new Intent(driver.app, DefaultActivity.class));
        driver.settle();
        Activity agreement = driver.top();
        assertTrue(agreement instanceof QytxUseragrementActivity);
        assertTrue(AppDriver.texts(agreement.getWindow().getDecorView()).contains("[page " + StandInServers.PAGE + "agreement]"));
        // Decline opens the exit dialog; continuing there leaves the agreement up.
        click(agreement.getWindow().getDecorView(), "agclose1");
        Dialog exit = driver.dialog();
        assertTrue(AppDriver.texts(exit.getWindow().getDecorView()).contains("ゲームを退出しますか？"));
        click(exit.getWindow().getDecorView(), "dialog_cancel");
        assertFalse(exit.isShowing());
        assertFalse(agreement.isFinishing());
        // Init waits for acceptance, so the request log is still empty here.
        assertTrue(StandInServers.requests.isEmpty());

        // agclose accepts: the page finishes and init runs, and until turns the looper until the
        // first Unity message arrives.
        click(agreement.getWindow().getDecorView(), "agclose");
        until(() -> !UnityPlayer.MESSAGES.isEmpty());
        assertTrue(agreement.isFinishing());
        assertArrayEquals(SUCCESS, UnityPlayer.MESSAGES.get(0));
        // The calls run one after another, and each is sent only after the previous one answered;
        // a failing getLang never reaches SdkInit.
        assertEquals(List.of("/api/app/getLang", "/Api/Common/SdkInit", "/Api/Common/SdkUpdate"), paths());
        // SdkUpdate carries the session SdkInit gave; getLang's texts are kept.
        assertTrue(StandInServers.last("/Api/Common/SdkUpdate").get("token").matches("[0-9a-f]{32}"));
        assertTrue(StandInServers.last("/Api/Common/SdkUpdate").get("sessid").matches("[0-9a-f]{32}"));
        // getLang's texts land in the shared preferences file sdklaguage, one entry per text key.
        Map<String, ?> lang = driver.app.getSharedPreferences("sdklaguage", Context.MODE_PRIVATE).getAll();
        assertEquals("I accept the", lang.get("RegProT1"));
        assertEquals("Request failed", lang.get("MsgT2"));
        assertEquals("Logging in ", lang.get("IslonginT1"));

        UnityPlayer.MESSAGES.clear();
        StandInServers.requests.clear();
        driver.start(new Intent(driver.app, DefaultActivity.class));
        until(() -> !UnityPlayer.MESSAGES.isEmpty());
        assertArrayEquals(SUCCESS, UnityPlayer.MESSAGES.get(0));
        // No activity is started this time, because the stored agreement flag skips the agreement
        // page.
        assertNull(shadowOf(driver.app).getNextStartedActivity());
        // Init still runs the whole chain, so all three requests go out on every start.
        assertEquals(3, StandInServers.requests.size());
    }

    @Test
    public void floatButtonHiddenByInitShownOnResumeHiddenOnPauseOpensUserCentre() {
        agreed();
        // setup runs create, start and resume, so this first resume comes before init answers; the
        // button is still gone afterwards, and only the next resume shows it.
        ActivityController<DefaultActivity> game = Robolectric.buildActivity(DefaultActivity.class).setup();
        until(() -> !UnityPlayer.MESSAGES.isEmpty());
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.get().getWindowManager())).getViews();
        // reduce((a, b) -> b) keeps the last matching view, the one added most recently;
        // orElseThrow fails the test if no float view was added.
        View button = views.stream().filter(v -> v instanceof QYTXFloatView).reduce((a, b) -> b).orElseThrow();
        assertEquals(View.GONE, button.getVisibility());
        game.pause().resume();
        assertEquals(View.VISIBLE, button.getVisibility());
        game.pause();
        assertEquals(View.GONE, button.getVisibility());

        // The user-centre address is the userurl value in the gameuser store, saved here after the
        // button exists, so it is read when the button is tapped.
        new AccountStore(driver.app).saveValue("gameuser", "userurl", StandInServers.PAGE + "user?uid=100001");
        ((QYTXFloatView) button).getChildAt(0).performClick();
        Intent page = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(QytxUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StandInServers.PAGE + "user?uid=100001", page.getStringExtra("url"));
    }

    @Test
    public void updateTypeTwoOffersTheUpdateAnyOtherForcesIt() {
        agreed();
        StandInServers.newversion = true;
        StandInServers.updatecontent = "Version 2 is out";
        driver.start(new Intent(driver.app, DefaultActivity.class));
        until(() -> !UnityPlayer.MESSAGES.isEmpty());
        assertArrayEquals(SUCCESS, UnityPlayer.MESSAGES.get(0));
        Dialog offer = driver.dialog();
        assertEquals(List.of("Version 2 is out", "Not now", "Update now"), AppDriver.texts(offer.getWindow().getDecorView()));
        // button_updata opens versionurl in an ACTION_VIEW intent and closes the offer.
        click(offer.getWindow().getDecorView(), "button_updata");
        Intent view = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(StandInServers.versionurl, view.getDataString());
        assertFalse(offer.isShowing());

        UnityPlayer.MESSAGES.clear();
        // The server fields are read on each request, so a change between two starts changes the
        // next init.
        StandInServers.updatetype = "1";
        driver.start(new Intent(driver.app, DefaultActivity.class));
        until(() -> !UnityPlayer.MESSAGES.isEmpty());
        assertArrayEquals(new String[]{"SDKCallback", "OnSDKInit", "update"}, UnityPlayer.MESSAGES.get(0));
        // Only two texts: the forced dialog has no Not now button.
        assertEquals(List.of("Version 2 is out", "Update now"), AppDriver.texts(driver.dialog().getWindow().getDecorView()));
    }

    @Test
    public void refusedGetLangOrSdkInitFailsAndRetriesUntilTheServerAnswers() {
        agreed();
        StandInServers.refuse.add("/api/app/getLang");
        driver.start(new Intent(driver.app, DefaultActivity.class));
        // Two fails prove that a retry ran, not just the first try.
        until(() -> fails() >= 2);
        assertEquals("service unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(paths().contains("/Api/Common/SdkInit"));

        StandInServers.refuse.add("/Api/Common/SdkInit");
        StandInServers.refuse.remove("/api/app/getLang");
        // fails counts every fail so far, so the wait is for two more than this.
        int before = fails();
        until(() -> fails() >= before + 2 && paths().contains("/Api/Common/SdkInit"));
        assertFalse(paths().contains("/Api/Common/SdkUpdate"));
        assertEquals("service unavailable", ShadowToast.getTextOfLatestToast());

        StandInServers.refuse.clear();
        // Once nothing is refused, the next retry completes the chain.
        until(() -> UnityPlayer.MESSAGES.stream().anyMatch(m -> m[2].equals("success")));
        assertEquals("success", UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1)[2]);
        // Every message except the last is fail, so no success came early and none came twice.
        assertEquals(UnityPlayer.MESSAGES.size() - 1, fails());
    }

    @Test
    public void serverAcceptsTheAppsSignAndRefusesAChangedValue() throws Exception {
        Map<String, String> params = new HashMap<>(Map.of("appid", "100621", "ver", "1002", "lang", "en-us"));
        // The sign is computed before it is put in the map, so it covers exactly appid, ver and
        // lang.
        params.put("sign", DeviceUtils.sign(params, "YOUR_APP_KEY"));
        assertTrue(post(params).contains("\"result\":true"));
        params.put("ver", "1003");
        assertTrue(post(params).contains("sign error"));
    }

    @Test
    public void unreadableAnswerAtEachStepFailsTheInitUntilTheServerAnswers() {
        agreed();
        String[] steps = {"/api/app/getLang", "/Api/Common/SdkInit", "/Api/Common/SdkUpdate"};
        String[] toasts = {"ネットワーク接続が切れました。接続状況をご確認ください！", "Request failed", "Request failed"};
        // getLang is garbled before the start, so the very first try already fails.
        StandInServers.garble.add(steps[0]);
        driver.start(new Intent(driver.app, DefaultActivity.class));
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            // Only the current step is garbled, so retries pass the earlier steps and reach it.
            StandInServers.garble.clear();
            StandInServers.garble.add(step);
            int before = fails();
            // until gives up quietly after 30 s; the assert below then names the step that did not
            // fail twice.
            until(() -> fails() >= before + 2);
            assertTrue(step, fails() >= before + 2);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(paths().contains(step));
        }
        assertFalse(UnityPlayer.MESSAGES.stream().anyMatch(m -> m[2].equals("success")));
        StandInServers.garble.clear();
        until(() -> UnityPlayer.MESSAGES.stream().anyMatch(m -> m[2].equals("success")));
        assertEquals(UnityPlayer.MESSAGES.size() - 1, fails());
    }

    @Test
    public void anErrorStatusReachesTheCallerWithItsCodeAndBody() throws Exception {
        Map<String, String> params = new HashMap<>(Map.of("appid", "100621"));
        params.put("sign", DeviceUtils.sign(params, "YOUR_APP_KEY"));
        assertEquals("404 {\"result\":false,\"msg\":\"unknown api\"}", post("/api/app/none", params));
    }

    /**
     * Stores the accepted-agreement flag, so DefaultActivity starts init without showing the
     * agreement page.
     */
    void agreed() {
        new AccountStore(driver.app).saveValue(AccountStore.AGREEMENT_FILE, AccountStore.AGREEMENT_KEY, "1");
    }

    String post(Map<String, String> params) throws Exception {
        return post("/api/app/getLang", params);
    }

    /**
     * Turns the async callback into a blocking call: either callback completes the future, and get
     * throws TimeoutException if no answer comes within 10 s.
     */
    String post(String path, Map<String, String> params) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        ApiRequest.sendRequest(driver.app, StandInServers.SDK + path, new ResponseCallback() {
            public void onResponse(Object response) { answer.complete((String) response); }
            public void onFailure(int code, String message) { answer.complete(code + " " + message); }
        }, params);
        return answer.get(10, TimeUnit.SECONDS);
    }

    static int fails() {
        // The third element of a message holds the init outcome.
        return (int) UnityPlayer.MESSAGES.stream().filter(m -> m[2].equals("fail")).count();
    }

    static List<String> paths() {
        // Paths come in the order the server logged the requests.
        return StandInServers.requests.stream().map(r -> r.path).collect(Collectors.toList());
    }

    static void click(View root, String id) {
        // The id is looked up by name in the app's package at run time; a name with no view under
        // root makes performClick throw NullPointerException.
        root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName())).performClick();
    }

    /** Runs the main looper while background requests come back, until done, for 30 s at most. */
    static void until(BooleanSupplier done) {
        // The condition is checked before each round, so one that already holds returns at once.
        // After 30 s of wall time the loop returns without failing, and the caller's asserts
        // report it.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // idleFor runs due tasks and moves the looper clock 100 ms per round, so a retry
            // posted three seconds ahead runs after about 30 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Gives the request threads real time, which the looper clock does not drive.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs anything the callbacks behind the last check posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedInitIsRetriedAfterThreeSecondsNotAtOnce() throws Exception {
        agreed();
        StandInServers.refuse.add("/api/app/getLang");
        driver.start(new Intent(driver.app, DefaultActivity.class));
        // idle runs due tasks without moving the clock; up to 300 rounds, about 6 s, are allowed
        // for the first fail.
        for (int i = 0; i < 300 && fails() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // With the clock held, a second request would be one sent at once.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // One fail and one request: no retry went out while the clock stood still.
        assertEquals(List.of(1, 1), List.of(fails(), paths().size()));
        // Moving the clock three seconds makes the posted retry due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        until(() -> fails() == 2);
        assertEquals(List.of("/api/app/getLang", "/api/app/getLang"), paths());
    }
}
