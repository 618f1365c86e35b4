/*
 * Helpers that the tests share: they fake running processes through the shadow ActivityManager,
 * read the su log and poll the main looper until a condition holds. They also find live su child
 * processes and kill threads, read list rows and pick options menu items. The su log is deleted
 * before each test, so lines from an earlier test cannot satisfy awaitSuLines.
 */
package com.rentenix.rootedtaskkiller;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** What the tests share: running processes, the su log, the app lists, the options menu. */
public abstract class TaskKillerTestSupport {

    /**
     * The SU_LOG environment variable must be set, since a null path makes the File constructor
     * throw when the class loads.
     */
    static final File SU_LOG = new File(System.getenv("SU_LOG"));

    protected Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearSuLog() {
        SU_LOG.delete();
    }

    void runningProcesses(String... names) {
        List<ActivityManager.RunningAppProcessInfo> infos = new ArrayList<>();
        for (String name : names) {
            // The pids count up from 100, so the first process gets 100 and the second 101; the
            // package list is left null.
            infos.add(new ActivityManager.RunningAppProcessInfo(name, infos.size() + 100, null));
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(infos);
    }

    static List<String> suLines() {
        try {
            // A missing log means no su command has run yet, which gives an empty list rather than
            // an error.
            return SU_LOG.exists() ? Files.readAllLines(SU_LOG.toPath()) : Collections.emptyList();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s, and fails if it blocks for 3 s. */
    static void idleUntil(String what, BooleanSupplier condition) {
        // The condition is checked before any idling, so a condition that already holds returns at
        // once; otherwise polling stops after 20000 ms.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; su log: " + suLines());
            }
            long start = System.currentTimeMillis();
            // Idling runs the tasks posted to the main thread; one pass that takes 3000 ms or more
            // fails the test.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("main thread blocked while waiting for " + what, System.currentTimeMillis() - start < 3000);
            try {
                // The 50 ms pause gives background threads time to write to the log between
                // passes.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void awaitSuLines(String... lines) {
        // containsAll ignores order and extra lines, so other commands in the log do not fail the
        // wait.
        idleUntil("su lines", () -> suLines().containsAll(List.of(lines)));
    }

    /** The su processes that this test JVM started and that still run. */
    static Set<Long> suProcesses() {
        // Only direct children count, and only those whose command line ends in "/stubs/su"; a
        // process whose command line cannot be read counts as empty and drops out.
        return ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").endsWith("/stubs/su"))
                .map(ProcessHandle::pid).collect(Collectors.toSet());
    }

    static Set<Long> newSuProcesses(Set<Long> before) {
        Set<Long> now = suProcesses();
        // What is left are the su processes started after the snapshot that still run.
        now.removeAll(before);
        return now;
    }

    /** Whether a thread that kill() started still runs. */
    static boolean killThreadsRunning() {
        // A frame counts when its method is run and its class is a numbered inner class of
        // RunningApps or ProcessTermination, such as RunningApps$1.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).anyMatch(frame ->
                frame.getMethodName().equals("run") && frame.getClassName().matches(".*(RunningApps|ProcessTermination)\\$\\d+"));
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /** The titles of the list's rows, as its adapter gives them. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Rows are read from the adapter, so rows that are off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((App) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** The item that the activity's onCreateOptionsMenu adds with this title and icon. */
    static RoboMenuItem menuItem(Activity activity, String title, int icon) {
        RoboMenu menu = new RoboMenu(activity);
        // A fresh menu is filled for each lookup, and the activity must return true so that the
        // menu would be shown.
        assertTrue(activity.onCreateOptionsMenu(menu));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The title alone is not unique, so the icon's resource id has to match as well.
            if (item.getTitle().equals(title) && shadowOf(item.getIcon()).getCreatedFromResId() == icon) {
                return (RoboMenuItem) item;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
