package com.rentenix.rootedtaskkiller;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the about text and the licence
 */
public class AboutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the aboutText and gplText views that the tests read.
        setContentView(R.layout.aboutactivity);
    }
}
