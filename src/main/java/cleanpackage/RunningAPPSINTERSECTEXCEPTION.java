/*
 * Shows each running process as a row and, when a row is tapped, records that process in the
 * exception table through DatabaseConnector. onCreate builds one App per process from
 * ActivityManager and hands the list to AppListAdapter without icons, so rows show only titles.
 * The click handler reads the tapped App back from the adapter and stores its title, its package
 * name and the current time in milliseconds as a string.
 */
package cleanpackage;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentenix.rootedtaskkiller.App;
import com.rentenix.rootedtaskkiller.AppListAdapter;
import com.rentenix.rootedtaskkiller.R;

import databaseConnector.DatabaseConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running apps; tapping one puts it in the exception table
 */
public class RunningAPPSINTERSECTEXCEPTION extends Activity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_appsintersectexception);

        List<App> apps = new ArrayList<App>();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            App app = new App();
            app.setTitle(p.processName);
            // Cutting at the first colon turns a sub-process such as "com.example.mail:sync" into
            // the package "com.example.mail", while the title keeps the full process name.
            app.setPackageName(p.processName.split(":")[0]);
            apps.add(app);
        }
        AppListAdapter adapter = new AppListAdapter(this);
        adapter.setListItems(apps);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so it is the same App built in onCreate for that
        // position.
        App app = (App) parent.getItemAtPosition(position);
        new DatabaseConnector(this).InsertEXCEPTION(app.getTitle(), app.getPackageName(),
                String.valueOf(System.currentTimeMillis()));
    }
}
