/*
 * Follows the launch path: it resolves the launcher activity from the package's launch intent and
 * checks that it finishes after starting RulesActivity. It then builds RulesActivity from that
 * intent, checks that its rules text is not empty, clicks the next button and checks that
 * RunningApps opens with one row per fake process. Each screen is built from the intent the screen
 * before it started, so the chain is checked without fixing the launcher's class name in the test.
 */
package com.rentenix.rootedtaskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cleanpackage.RunningApps;

import infohelper.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the rules, whose button opens the running apps. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends TaskKillerTestSupport {

    @Test
    public void launcherOpensRulesThenRunningApps() throws Exception {
        runningProcesses("com.example.mail", "com.example.game");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by the name in the launch intent, so the test follows whatever
        // activity the manifest marks as launcher.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(launcher.isFinishing());

        Intent rules = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), rules.getComponent().getClassName());
        RulesActivity rulesActivity = Robolectric.buildActivity(RulesActivity.class, rules).setup().get();
        assertFalse(((TextView) rulesActivity.findViewById(R.id.tvrules)).getText().toString().isEmpty());

        rulesActivity.findViewById(R.id.buttonHowNext).performClick();
        // The button must close the rules screen as well as start the next one.
        assertTrue(rulesActivity.isFinishing());
        Intent running = shadowOf(rulesActivity).getNextStartedActivity();
        assertEquals(RunningApps.class.getName(), running.getComponent().getClassName());
        RunningApps runningApps = Robolectric.buildActivity(RunningApps.class, running).setup().get();
        // Two fake processes give two rows.
        assertEquals(2, list(runningApps).getAdapter().getCount());
    }
}
