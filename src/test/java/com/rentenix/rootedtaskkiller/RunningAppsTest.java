/*
 * Drives RunningApps through Robolectric with fake processes and a su stub whose commands land in
 * the su log. It covers row titles and icons, the back key, tapping a row, kill all with its
 * progress dialog, the exception screen, the about screen and the store link. Several menu items
 * share the title "EXCLUDE", so menuItem picks each one by its icon as well.
 */
package com.rentenix.rootedtaskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cleanpackage.RunningAPPSINTERSECTEXCEPTION;
import cleanpackage.RunningApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

/** The running-apps list, its rows and its menu. */
@RunWith(RobolectricTestRunner.class)
public class RunningAppsTest extends TaskKillerTestSupport {

    /**
     * This is the test's own package: it is installed, so it has an icon, and the store link is
     * built from it.
     */
    static final String OWN = "com.rentenix.rootedtaskkiller";

    @Test
    public void listsRunningProcessesWithTitlesAndIconsAndBackClosesIt() {
        runningProcesses(OWN, "com.example.mail:sync", "com.example.game");
        RunningApps activity = Robolectric.buildActivity(RunningApps.class).setup().get();
        ListView list = list(activity);
        // Titles keep the full process names, suffix included, in the order the processes were
        // given.
        assertEquals(List.of(OWN, "com.example.mail:sync", "com.example.game"), titles(list));

        // The icon is not there at once, so the main looper is idled until row 0 gets a drawable.
        idleUntil("icons", () -> ((ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.appicon)).getDrawable() != null);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("com.example.mail:sync", ((TextView) row.findViewById(R.id.apptitle)).getText().toString());
        // The example packages are not installed, so their rows stay without an icon.
        assertNull(((ImageView) row.findViewById(R.id.appicon)).getDrawable());

        // The su processes are noted before going back, so the check below shows that back starts
        // no new su process.
        Set<Long> before = suProcesses();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Set.of(), newSuProcesses(before));
    }

    @Test
    public void tappingARowForceStopsItThroughSuAndRemovesTheRow() {
        runningProcesses("com.example.mail:sync", "com.example.game");
        RunningApps activity = Robolectric.buildActivity(RunningApps.class).setup().get();
        ListView list = list(activity);

        shadowOf(list).clickFirstItemContainingText("com.example.mail:sync");

        // The command quotes the package with ":sync" cut off, not the full process name.
        awaitSuLines("am force-stop 'com.example.mail'");
        assertEquals(List.of("com.example.game"), titles(list));
        // Waiting for the kill thread to end keeps it from running on into the next test.
        idleUntil("the kill thread to end", () -> !killThreadsRunning());
    }

    @Test
    public void killAllForceStopsEveryProcessWithTheDialogThenCloses() {
        runningProcesses("com.example.mail:sync", "com.example.game", "com.example.maps");
        RunningApps activity = Robolectric.buildActivity(RunningApps.class).setup().get();

        // "EXCLUDE" with the help icon is the kill-all item.
        menuItem(activity, "EXCLUDE", R.drawable.help).click();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is compared exactly, with its leading and trailing spaces.
        assertEquals(" Closing Apps ", shadowOf((ProgressDialog) dialog).getMessage().toString());
        awaitSuLines("am force-stop 'com.example.mail'", "am force-stop 'com.example.game'",
                "am force-stop 'com.example.maps'");
        // The screen closes only after the kills, so the test polls for it.
        idleUntil("the screen to close", activity::isFinishing);
    }

    @Test
    public void anAppTappedInTheExceptionListIsNoLongerListed() {
        runningProcesses("com.example.mail:sync", "com.example.game");
        ActivityController<RunningApps> controller = Robolectric.buildActivity(RunningApps.class).setup();
        RunningApps activity = controller.get();

        // "EXCLUDE" with the settings icon opens the exception screen.
        menuItem(activity, "EXCLUDE", R.drawable.settings).click();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RunningAPPSINTERSECTEXCEPTION.class.getName(), opened.getComponent().getClassName());
        RunningAPPSINTERSECTEXCEPTION exceptions =
                Robolectric.buildActivity(RunningAPPSINTERSECTEXCEPTION.class, opened).setup().get();
        // The exception screen lists the same processes in the same order, with their full names
        // as titles.
        assertEquals(List.of("com.example.mail:sync", "com.example.game"), titles(list(exceptions)));

        shadowOf(list(exceptions)).clickFirstItemContainingText("com.example.game");

        // Pausing and resuming makes RunningApps build its list again, and only then is the tapped
        // game left out.
        controller.pause().resume();
        assertEquals(List.of("com.example.mail:sync"), titles(list(activity)));
    }

    @Test
    public void aboutMeShowsTheAboutTextAndTheLicence() {
        RunningApps activity = Robolectric.buildActivity(RunningApps.class).setup().get();

        menuItem(activity, "About Me", R.drawable.menuitem_reviews).click();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();

        assertEquals(about.getString(R.string.about_name),
                ((TextView) about.findViewById(R.id.aboutText)).getText().toString());
        assertEquals(about.getString(R.string.license),
                ((TextView) about.findViewById(R.id.gplText)).getText().toString());
    }

    @Test
    public void rateOpensTheStorePageOrToastsWhenNoStoreTakesIt() {
        RunningApps activity = Robolectric.buildActivity(RunningApps.class).setup().get();
        // "EXCLUDE" with the reviews icon is the rate item; "About Me" shares that icon but has
        // its own title.
        RoboMenuItem rate = menuItem(activity, "EXCLUDE", R.drawable.menuitem_reviews);

        rate.click();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link is a market URI that carries the app's own package.
        assertEquals(Uri.parse("market://details?id=" + OWN), opened.getData());

        // With this set, a start that no activity resolves throws, so the second click takes the
        // toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        rate.click();
        // The toast text is compared exactly, including its spelling and trailing space.
        assertEquals("Market Connot Locate the Package ", ShadowToast.getTextOfLatestToast());
    }
}
