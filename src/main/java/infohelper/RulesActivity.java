/*
 * Shows the rules layout and wires its next button to open RunningApps.
 */
package infohelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cleanpackage.RunningApps;

import com.rentenix.rootedtaskkiller.R;

/**
 * Shows the rules; its button opens the running apps and closes this screen
 */
public class RulesActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        findViewById(R.id.buttonHowNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RulesActivity.this, RunningApps.class));
                // Finishing after the start takes the rules screen off the back stack, so going
                // back from the running apps does not return here.
                finish();
            }
        });
    }
}
