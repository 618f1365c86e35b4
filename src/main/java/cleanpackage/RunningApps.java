/*
 * Shows the device's running processes, minus the packages in an exception list kept through
 * DatabaseConnector, and force-stops them by writing "am force-stop" commands to one root shell.
 * That shell is started once in onCreate as rootProcess and shared by every kill thread. onCreate
 * and onResume both rebuild mApps and a fresh AppListAdapter, then LoadIconsTask fills in icons
 * off the UI thread. Tapping a row stops that package and drops the row. The KILLALL menu item
 * runs ProcessTermination, which stops every running package not excepted, waits, then finishes
 * the activity.
 */
package cleanpackage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.rentenix.rootedtaskkiller.AboutActivity;
import com.rentenix.rootedtaskkiller.App;
import com.rentenix.rootedtaskkiller.AppListAdapter;
import com.rentenix.rootedtaskkiller.R;

import databaseConnector.DatabaseConnector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RunningApps extends Activity implements AdapterView.OnItemClickListener {

    private static final boolean INCLUDE_SYSTEM_APPS = false;
    /**
     * Replaced by each loadInstalledApps call and returned from it, so after loading it is the
     * same list object as mApps.
     */
    List<App> apps; 

    private AppListAdapter mAdapter;
    private List<App> mApps;
    private ListView mAppsList;
    private EditText search;

    ProgressDialog pd;
	/**
	 * The su process whose standard input receives every kill command; it stays null if exec
	 * throws, which onItemClick checks before killing.
	 */
	public Process rootProcess;
    /**
     * Used only by killAllFromDb; loadInstalledApps and killfromexception each open their own
     * connector.
     */
    DatabaseConnector dbConnector = new DatabaseConnector(this);
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iconlist);
        try {
			// Started once per activity instance; later commands are written to this process's
			// stdin rather than starting a new shell each time.
			rootProcess = Runtime.getRuntime().exec(new String[]{"su"});
		} catch (IOException e1) {
			e1.printStackTrace();
		}

        mAppsList = findViewById(R.id.list);
        mAppsList.setOnItemClickListener(this);

        // load the app list
        mApps = loadInstalledApps(INCLUDE_SYSTEM_APPS);
        mAdapter = new AppListAdapter(getApplicationContext());
        mAdapter.setListItems(mApps);
        mAppsList.setAdapter(mAdapter);
        
        // load icons in the ui background            
        new LoadIconsTask().execute(mApps.toArray(new App[0]));
        
    }
    public void killnonrootedprocess(String process)
    {
   	Context context = getApplicationContext();
    ActivityManager am= (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
    // Goes through ActivityManager rather than the root shell, so it needs no su process.
    am.restartPackage(process);
    }

    MenuItem.OnMenuItemClickListener SettingException = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            startActivity(new Intent(RunningApps.this, RunningAPPSINTERSECTEXCEPTION.class));
            return false;
        }
    };
    /**
     * The task started here ends by calling finish(), so choosing this item closes the screen.
     */
    MenuItem.OnMenuItemClickListener KILLALL = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            new ProcessTermination().execute();
            return false;
        }
       
    };
    MenuItem.OnMenuItemClickListener AboutMe = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            startActivity(new Intent(RunningApps.this, AboutActivity.class));
            return false;
        }
       
    };
    MenuItem.OnMenuItemClickListener RateApps = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
                // The market URI is built from this app's own package name; with no app to handle
                // it, the ActivityNotFoundException is caught and a toast shown instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Market Connot Locate the Package ", Toast.LENGTH_LONG).show();
                }

            return false;
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Four items are added, each binding an icon to one of the listener fields above; the
        // label text does not select the action, the listener does.
        MenuItem item1 = menu.add("About Me").setIcon(R.drawable.menuitem_reviews).setOnMenuItemClickListener(AboutMe);
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item1 = menu.add("EXCLUDE").setIcon(R.drawable.menuitem_reviews).setOnMenuItemClickListener(RateApps);
         item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
     item1 = menu.add("EXCLUDE").setIcon(R.drawable.settings).setOnMenuItemClickListener(SettingException);
       item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
         item1 = menu.add("EXCLUDE").setIcon(R.drawable.help).setOnMenuItemClickListener(KILLALL);
         item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	
    	return super.onCreateOptionsMenu(menu);
    }



    /*
     * SharedPreferenceClear
     */
    public static void clearSharedPreferences(Context ctx){
        // shared_prefs sits beside the files directory under the app's data directory, so the
        // parent of getFilesDir() locates it.
        File dir = new File(ctx.getFilesDir().getParent() + "/shared_prefs/");
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            // clear each of the prefrances
            ctx.getSharedPreferences(children[i].replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Make sure it has enough time to save all the commited changes
        try {
            // Preferences are cleared and committed first and the files deleted only after this
            // pause, so a late write cannot recreate a deleted file.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
 
        for (int i = 0; i < children.length; i++) {
            // delete the files
            new File(dir, children[i]).delete();
        }
    }
   /*
    * Kill All Fromdb
    * 
    */
    public void killAllFromDb() {
        // Column 1 of each row is taken as the package name; every kill call starts its own
        // thread, so this loop does not wait for the commands to run.
        dbConnector.open();

        Cursor cursor = dbConnector.ListAllPackageid();
        cursor.moveToFirst();
 
        while(!cursor.isAfterLast())
        {
        	
    		kill(cursor.getString(1));

        	cursor.moveToNext();
        	
        }
      
        try {
			// A short pause before the cursor and connector are closed.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
        cursor.close();
        dbConnector.close();
    }
   
    /*
     * Killer Async Task
     * 
     */
   private class ProcessTermination extends AsyncTask<App, Void, Void> {
       @Override
       protected void onPreExecute() {
           // Shown on the UI thread before doInBackground starts and kept in pd so onPostExecute
           // can dismiss it.
           pd = ProgressDialog.show(RunningApps.this, "", " Closing Apps ");
       }

       @Override
      protected Void doInBackground(App... apps) {
        	// Runs on the background thread and sleeps 250 ms per stopped package; with 4 packages
        	// to stop that is about 1 s, plus the 5 s wait below, about 6 s under the dialog.
        	killfromexception(true);
           try {
               // Gives the separate kill threads time to write their commands before the screen
               // closes.
               Thread.sleep(5000);
           } catch (InterruptedException e) {
           }
			return null;

       }

       @Override
       protected void onPostExecute(Void result) {
    	   mAdapter.notifyDataSetChanged();
               if (pd.isShowing()) {
                   pd.dismiss();
               }
       	finish();
       }
   }
   
   public void kill(final String pack)
   {
   	// Each call gets its own thread so the caller never blocks on the shell pipe.
   	Thread t = new Thread() {
           public void run() {
               Looper.prepare(); //For Preparing Message Pool for the child Thread
               try {
                   // The package is quoted, so a name such as a'b becomes the single shell word
                   // 'a'\''b'.
                   String cmd = "am force-stop " + shellQuote(pack);

                   // send the command to the root shell
                   BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(rootProcess.getOutputStream()), 2048);
                   try {
                        Log.d("0", cmd);
               		  bw.write(cmd);
               		        bw.newLine();
               		        bw.flush();

                       } catch (IOException e) {}
               }
               catch(Exception e){
   			e.printStackTrace();
   		}
               Looper.myLooper().quit(); // nothing is posted to this thread: loop() returns and the thread ends
               Looper.loop(); //Loop in the message queue
           }
       };

       t.start();
   }

   /**
    * Single quotes make the shell take the text literally; each embedded quote closes the quoted
    * run, adds an escaped quote and reopens it.
    */
   private static String shellQuote(String arg) {
       return "'" + arg.replace("'", "'\\''") + "'";
   }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final App app = (App)parent.getItemAtPosition(position);
        if (rootProcess == null) return; // no root shell: nothing can be stopped
        kill(app.getPackageName());

        // The adapter was given mApps, so removing by the clicked position keeps the list and the
        // visible rows matched.
        mApps.remove(position);
        mAdapter.notifyDataSetChanged();

    }
    public void enablescheduler()
    {
    	final ScheduledExecutorService scheduler = 
    		    Executors.newSingleThreadScheduledExecutor();
    		final Runnable beeper = new Runnable() {
    		  public void run() { 
    			    }
    		};
    		scheduler.scheduleAtFixedRate(beeper, 0, 10, TimeUnit.MINUTES);
    }

   
	/**
	 * Builds one App per running process; the package name is the process name up to its first
	 * colon, e.g. com.example.app:remote gives com.example.app.
	 */
	private List<App> loadInstalledApps(boolean includeSysApps) {
		
		apps = new ArrayList<App>();

		ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> packs = am.getRunningAppProcesses();


        DatabaseConnector dbConnector = new DatabaseConnector(this);
        dbConnector.open();

        Cursor ccheck = dbConnector.CountINEXCEPTION();
        if (ccheck.getCount()<0) {
            for (int i = 0; i < packs.size(); i++) {
                ActivityManager.RunningAppProcessInfo p = packs.get(i);
                App app = new App();
                app.setTitle(p.processName);
                app.setPackageName(p.processName.split(":")[0]);
                app.setVersionName("");
                app.setVersionCode(0);
                app.setDescription("");
                apps.add(app);
            }
        }
        else {
            for (int i = 0; i < packs.size(); i++) {

                ActivityManager.RunningAppProcessInfo p = packs.get(i);
                App app = new App();
                app.setTitle(p.processName);
                app.setPackageName(p.processName.split(":")[0]);
                app.setVersionName("");
                app.setVersionCode(0);
                app.setDescription("");
                // only list packages that are not in the exception list
                Cursor checkpkg_indb = dbConnector.SearchAllEXCEPTION(p.processName.split(":")[0]);
                Log.v("example", p.processName.split(":")[0]);
                // A count of zero means the package is not in the exception list, so it is shown.
                if (checkpkg_indb.getCount() == 0) {

                    apps.add(app);

                }
                // Each cursor is closed inside the loop so cursors do not pile up while all
                // processes are checked.
                checkpkg_indb.close();
            }

        }
        ccheck.close();
        dbConnector.close();

        return apps;
	}
    private void killfromexception(boolean includeSysApps) {
    	
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> packs = mActivityManager.getRunningAppProcesses();
        
    	DatabaseConnector dbConnector = new DatabaseConnector(this);
    	dbConnector.open();
 
    	for (int i = 0; i < packs.size(); i++) {
        	
    			ActivityManager.RunningAppProcessInfo p = packs.get(i);

    			// Same package derivation and exception test as loadInstalledApps, so the packages
    			// stopped here are those the list would show.
    			Cursor ccheck = dbConnector.SearchAllEXCEPTION(p.processName.split(":")[0]);
    			if(ccheck.getCount()==0)
    			{
    			    kill(p.processName.split(":")[0]);
    			    Log.d("example", p.processName.split(":")[0]);

           try {
               kill(p.processName.split(":")[0]);

			// Spaces out successive kills so their threads do not all write to the shell at once.
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    			}
    			ccheck.close();
    		}
    		dbConnector.close();
      }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs after onCreate and whenever the screen returns, so changes made to the exception
        // list in another activity show up; the adapter is replaced, not updated.
        mApps = loadInstalledApps(INCLUDE_SYSTEM_APPS);
        mAdapter = new AppListAdapter(getApplicationContext());
        mAdapter.setListItems(mApps);
        mAppsList.setAdapter(mAdapter);
        // load icons in the ui background            
        new LoadIconsTask().execute(mApps.toArray(new App[0]));
    }
    /**
     * Async task to load app icons in the background
     */
    private class LoadIconsTask extends AsyncTask<App, Void, Void> {
        
        @Override
        protected Void doInBackground(App... apps) {
            // Keyed by package name, so processes of one package share an entry; a package with no
            // launch intent is stored with a null icon.
            Map<String, Drawable> icons = new HashMap<String, Drawable>();
            
            PackageManager manager = getApplicationContext().getPackageManager();
            for(App app : apps)
            {
                String pkgName = app.getPackageName();
                Drawable ico = null;
                try {
                    Intent i = manager.getLaunchIntentForPackage(pkgName);
                    if(i != null) {
                    	ico = manager.getActivityIcon(i);                    	
                    }
                } 
                catch (PackageManager.NameNotFoundException e) {
                    Log.e("ERROR", "Unable to find icon for package '" + pkgName + "': " + e.getMessage());
                }
                icons.put(app.getPackageName(), ico);  
            }
            
            // The icons are handed over from the background thread, and the redraw waits for
            // onPostExecute, which runs on the UI thread.
            mAdapter.setIcons(icons);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
}
