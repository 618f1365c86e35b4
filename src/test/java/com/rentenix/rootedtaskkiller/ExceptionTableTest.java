/*
 * Checks through Robolectric that exceptions written with DatabaseConnector land in MyNotes.db and
 * are searched by package name, not by title. The second test checks that a spared package is kept
 * out of the running-apps list and out of the kill commands. It drives both kill-all paths, the
 * menu item and the widget button, then inspects the su log.
 */
package com.rentenix.rootedtaskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cleanpackage.RunningApps;

import databaseConnector.DatabaseConnector;
import databaseConnector.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The exception table in MyNotes.db spares its apps. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionTableTest extends TaskKillerTestSupport {

    @Test
    public void exceptionsAreKeptInMyNotesDbAndFoundByPackage() {
        DatabaseConnector db = new DatabaseConnector(context);
        db.InsertEXCEPTION("Game", "com.example.game", "1");
        db.InsertEXCEPTION("Maps", "com.example.maps", "2");

        assertTrue(context.getDatabasePath("MyNotes.db").exists());
        // The inserts run without open, while the queries below are wrapped in open and close.
        db.open();
        // The search matches the package column: "com.example.game" gives one row, but the title
        // "Game" gives none.
        assertEquals(1, db.SearchAllEXCEPTION("com.example.game").getCount());
        assertEquals(0, db.SearchAllEXCEPTION("Game").getCount());
        // The cursor has one row per stored exception, which is two here.
        assertEquals(2, db.CountINEXCEPTION().getCount());
        db.close();

        // a raised version rebuilds every table
        new DatabaseHelper(context, "MyNotes", null, 2).getWritableDatabase().close();
    }

    @Test
    public void anExceptedPackageIsNeitherListedNorKilledByKillAllOrTheWidget() {
        new DatabaseConnector(context).InsertEXCEPTION("Spared", "com.example.spared", "1");
        // "com.example.spared:remote" must be hidden as well, because its part before the colon is
        // the spared package, so only mail is left.
        runningProcesses("com.example.spared:remote", "com.example.spared", "com.example.mail");

        RunningApps activity = Robolectric.buildActivity(RunningApps.class).setup().get();
        assertEquals(List.of("com.example.mail"), titles(list(activity)));
        menuItem(activity, "EXCLUDE", R.drawable.help).click();
        WidgetTest.clickKill(context);

        // The quoted form is the line the menu's kill all writes and the unquoted form is the one
        // the widget writes, so both paths must have run.
        awaitSuLines("am force-stop 'com.example.mail'", "am force-stop com.example.mail");
        // Every su line must name mail, so neither path sent a command for the spared package.
        for (String line : suLines()) {
            assertTrue(line, line.endsWith("com.example.mail") || line.endsWith("com.example.mail'"));
        }
    }
}
