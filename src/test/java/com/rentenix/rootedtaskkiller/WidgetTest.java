/*
 * Tests the home-screen widget's kill button. clickKill creates a USTaskKillerWidget instance with
 * the main layout and clicks its kill button; ExceptionTableTest uses it too. The test checks the
 * first toast, an unquoted force-stop line for each package, the last toast, and that su and the
 * kill threads end.
 */
package com.rentenix.rootedtaskkiller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** The widget's button force-stops every running process through su, which then ends. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends TaskKillerTestSupport {

    static void clickKill(android.content.Context context) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(USTaskKillerWidget.class, R.layout.main);
        widgets.getViewFor(widgetId).findViewById(R.id.btnKill).performClick();
    }

    @Test
    public void killButtonForceStopsEveryRunningProcessWithToasts() {
        runningProcesses("com.example.mail:sync", "com.example.game");
        Set<Long> before = suProcesses();
        // An update broadcast is sent to the widget class before the button is clicked.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, USTaskKillerWidget.class));

        clickKill(context);

        idleUntil("the first toast", () -> ShadowToast.showedToast("Task Killer Processing"));
        // Here the package follows force-stop without quotes, and ":sync" is cut off.
        awaitSuLines("am force-stop com.example.mail", "am force-stop com.example.game");
        idleUntil("the last toast", () -> ShadowToast.showedToast("Kill Successful"));
        // Both must hold: no su process started by this test still runs, and no kill thread is
        // left.
        idleUntil("su and the kill threads to end", () -> newSuProcesses(before).isEmpty() && !killThreadsRunning());
    }
}
