/*
 * Tests ANR reporting under Robolectric. A trace file written into a watched folder should become
 * a report in CrashHandler.REPORTS only when it belongs to this process. A shadow ActivityManager
 * makes this process look not-responding. Each test writes trace files and passes their names to
 * AnrFileObserver as CLOSE_WRITE events, then polls the shared report list through reported().
 * setUp clears the list, which is static and would otherwise carry reports over from earlier
 * tests, then starts the monitor before building the observer on the temporary folder.
 */
package com.netease.nis.bugrpt.crash.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.os.FileObserver;
import android.os.Process;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.crash.CrashReport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnrMonitorTest.NotResponding.class)
public class AnrMonitorTest {
    /** ActivityManager shows this process NOT_RESPONDING (Robolectric's shows no process in error). */
    @Implements(ActivityManager.class)
    public static class NotResponding extends ShadowActivityManager {
        @Implementation
        protected List<ProcessErrorStateInfo> getProcessesInErrorState() {
            // Returns one entry for the current pid. Its short message and its long message's
            // Reason line are what the first test finds in the report id and detail.
            ProcessErrorStateInfo info = new ProcessErrorStateInfo();
            info.condition = ProcessErrorStateInfo.NOT_RESPONDING;
            info.pid = Process.myPid();
            info.shortMsg = "Input dispatching timed out (Waiting)";
            info.longMsg = "ANR in com.obtato.mjxy\nReason: Input dispatching timed out (Waiting to send key event)\nLoad: 1.0\n";
            return Collections.singletonList(info);
        }
    }

    @Rule public TemporaryFolder anrDir = new TemporaryFolder();
    /**
     * JUnit makes a new test instance per test, so each test gets its own monitor built on the
     * Robolectric application.
     */
    private final AnrMonitor monitor = new AnrMonitor(RuntimeEnvironment.getApplication());
    private AnrFileObserver observer;

    @Before
    public void setUp() {
        CrashHandler.REPORTS.clear();
        monitor.start();
        observer = new AnrFileObserver(monitor, anrDir.getRoot().getPath());
    }

    /** The system writes a trace into the ANR folder; its name reaches the monitor through the observer. */
    private void written(String name, String text) throws Exception {
        Files.write(new File(anrDir.getRoot(), name).toPath(), text.getBytes("UTF-8"));
        // No real file watching runs here: the event is delivered by hand. The file is written
        // first, so it exists and is complete when the observer is told about it.
        observer.onEvent(FileObserver.CLOSE_WRITE, name);
    }

    /**
     * Each trace has two threads, main and Signal Catcher, which is why the first test expects two
     * entries in anrThreads. The pid in the header is what lets the monitor tell this process from
     * another one.
     */
    private static String trace(int pid, String time, String frame) {
        return "----- pid " + pid + " at 2024-05-01 " + time + " -----\nCmd line: com.obtato.mjxy\n\n"
                + "\"main\" prio=5 tid=1 Native\n  | group=\"main\" sCount=1\n  at " + frame + "\n\n"
                + "\"Signal Catcher\" daemon prio=5 tid=2 Runnable\n  at dalvik.system.NativeStart.run(Native method)\n\n"
                + "----- end " + pid + " -----\n";
    }

    /** The frames of the traces' main threads, in the order their reports reached CrashHandler. */
    private static List<String> reported(int count) throws Exception {
        // Waits up to 100 × 50 ms, about 5 seconds, then returns whatever has arrived, even if
        // that is fewer than count. An assertion on the result then shows what is missing.
        for (int i = 0; i < 100 && CrashHandler.REPORTS.size() < count; i++)
            Thread.sleep(50);
        List<String> frames = new ArrayList<>();
        // Iterates over a copy of the list. The greedy pattern keeps the frame after the last "
        // at " in each main-thread stack.
        for (CrashReport r : new ArrayList<>(CrashHandler.REPORTS))
            frames.add(r.anrThreads.getJSONObject(0).getString("stack").replaceAll("(?s).*  at (\\S+)\n.*", "$1"));
        return frames;
    }

    @Test
    public void traceOfThisProcessIsReportedWithReasonAndMainThread() throws Exception {
        written("traces.txt", trace(Process.myPid(), "10:00:00", "com.obtato.mjxy.Game.frame(Game.java:7)"));
        assertEquals(Collections.singletonList("com.obtato.mjxy.Game.frame(Game.java:7)"), reported(1));
        CrashReport report = CrashHandler.REPORTS.get(0);
        assertEquals("anr", report.type);
        assertEquals("main", report.anrThreads.getJSONObject(0).getString("name"));
        assertEquals(2, report.anrThreads.length());
        // the reason, the short message, then the main thread's stack: this test waiting in reported()
        assertTrue(report.id, report.id.startsWith("Input dispatching timed out:Input dispatching timed out (Waiting)\n\tat ")
                && report.id.contains(".AnrMonitorTest.reported("));
        assertTrue(report.detail.contains("Reason: Input dispatching timed out"));
    }

    @Test
    public void otherProcessRepeatAndForeignFileAreDropped() throws Exception {
        // The pid is one more than this process's, so the trace belongs to another process and is
        // expected to be dropped.
        written("traces_other.txt", trace(Process.myPid() + 1, "10:00:00", "other.pid()"));
        // A tombstone file is not an ANR trace and is expected to produce no report.
        written("tombstone_00", "*** *** *** *** *** ***\nBuild fingerprint: 'x'\n");
        written("anr_1", trace(Process.myPid(), "10:01:00", "first()"));
        // This trace is written five seconds after anr_1 and is expected to be dropped as a
        // repeat. anr_3, a minute later, is expected to be reported again.
        written("anr_2", trace(Process.myPid(), "10:01:05", "within.ten.seconds()"));
        written("anr_3", trace(Process.myPid(), "10:02:00", "later()"));
        assertEquals(Arrays.asList("first()", "later()"), reported(2));
    }
}
