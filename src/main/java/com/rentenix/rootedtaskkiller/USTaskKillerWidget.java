/*
 * A home-screen widget whose button force-stops each running app process whose package has no row
 * in the database's exception table. onUpdate wires the button to a broadcast carrying
 * ACTION_WIDGET_RECEIVER. On that broadcast onReceive starts a su shell in rootProcess and runs
 * ProcessTermination. ProcessTermination walks the running processes off the main thread and
 * writes one "am force-stop" command per package to that shell. onReceive sets the shared context
 * c and rootProcess, so the other methods rely on it having run first.
 */
package com.rentenix.rootedtaskkiller;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import databaseConnector.DatabaseConnector;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/** Widget Main Class **/
public class USTaskKillerWidget extends AppWidgetProvider {
	/**
	 * Marks a broadcast as a press of the kill button; onUpdate sets it on the intent and
	 * onReceive compares against it.
	 */
	public static String ACTION_WIDGET_RECEIVER = "ActionReceiverUltraSimpleTaskKillerWidget";
	RemoteViews remoteViews;
	Context c;
	public java.lang.Process rootProcess;

	/**
	 * Binds the kill button to a broadcast back to this widget.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		remoteViews = new RemoteViews(context.getPackageName(),R.layout.main);
		Intent clicSurBtnKillIntent = new Intent(context,USTaskKillerWidget.class);
		clicSurBtnKillIntent.setAction(ACTION_WIDGET_RECEIVER);
		// Request code 0 and no flags, so every widget instance shares the same broadcast.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,0,clicSurBtnKillIntent,0);
		remoteViews.setOnClickPendingIntent(R.id.btnKill,actionPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	/**
	 * Opens a root shell and starts the kill task when the button was pressed.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		c = context;
		final String action = intent.getAction();
		// Deletion is handled here by reading the id from the extras, and this branch does not
		// call super.onReceive.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			if (intent.getAction().equals(ACTION_WIDGET_RECEIVER)) {
				try {
					// One su process is started per press; kill writes commands to its standard
					// input and onPostExecute closes it, so it must start before the task
					// executes. If exec throws, rootProcess keeps its earlier value.
					rootProcess = Runtime.getRuntime().exec(new String[] { "su" });
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				new ProcessTermination().execute();
		}
			super.onReceive(context, intent);
		}
	}

	/**
	 * Counts the rows returned by CountINEXCEPTION.
	 * @return number of rows
	 */
	public int getExceptionCount() {
		// Uses c, so it can only run after onReceive has stored a context.
		DatabaseConnector dbConnector = new DatabaseConnector(c.getApplicationContext());
		dbConnector.open();
		return dbConnector.CountINEXCEPTION().getCount();
	}

	/**
	 * Kills every running process that is not in the exception list.
	 **/
	private class ProcessTermination extends AsyncTask<App, Void, Void> {

		@Override
		protected void onPreExecute() {
			Toast.makeText(c, "Task Killer Processing",Toast.LENGTH_LONG).show();
		}

		@Override
		protected Void doInBackground(App... params) {
			killfromexception(true);
			return null;
		}

		/**
		 * Force-stops each running process whose package has no exception entry.
		 */
		private void killfromexception(boolean doit) {
			ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> packs = am.getRunningAppProcesses();
			DatabaseConnector dbConnector = new DatabaseConnector(
					c.getApplicationContext());
			dbConnector.open();
			for (int i = 0; i < packs.size(); i++) {
				ActivityManager.RunningAppProcessInfo p = packs.get(i);
				// Only the text before the first colon is looked up, so a process named
				// "com.example.app:remote" is checked and killed as "com.example.app".
				Cursor ccheck = dbConnector.SearchAllEXCEPTION(p.processName.split(":")[0]);
				if (ccheck.getCount() == 0) {
					kill(p.processName.split(":")[0]);
					Log.d("example", p.processName.split(":")[0]);
					try {
						// For example, 20 processes without an exception add about 3 seconds
						// before onPostExecute runs.
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				ccheck.close();
			}
			dbConnector.close();
		}

		/**
		 * Force-stops the given package through the root shell.
		 **/
		public void kill(final String packageName) {
			Thread t = new Thread() {
				public void run() {
					 Looper.prepare();
					try {
						// Each kill runs on its own thread and writes one newline-terminated
						// command to the shared su input, flushing at once so su receives it.
						String cmd = "am force-stop " + packageName;
						BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
								rootProcess.getOutputStream()), 2048);
						try {
							Log.d("0", cmd);
							bw.write(cmd);
							bw.newLine();
							bw.flush();
						} catch (IOException e) {

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Looper.myLooper().quit(); // nothing is posted to this thread: loop() returns and the thread ends
					Looper.loop();
				}
			};
			t.start();
		}

		@Override
		protected void onPostExecute(Void result) {
			// The message depends only on whether a su process exists, not on the outcome of the
			// force-stop commands.
			Toast.makeText(c, rootProcess != null ? "Kill Successful" : "Kill Failed", Toast.LENGTH_LONG).show();
			try {
				if (rootProcess != null)
					rootProcess.getOutputStream().close(); // su runs what it was sent, then ends
			} catch (IOException e) {
			}
		}
	}
}
