package com.rentenix.rootedtaskkiller;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.CursorAdapter;
import android.widget.ListView;

import databaseConnector.DatabaseConnector;

import infohelper.RulesActivity;

import org.apache.http.entity.StringEntity;

/***
 * Main Activity of the program
 */
public class MainActListNote extends ListActivity{
	/**
     * DatabaseConnector object
     */
	DatabaseConnector dbConnector = new DatabaseConnector( this );
	/**
     * Name of the table in which the address book contacts are stored
     */
	  private static final String TABLE_NAME_FOR_ADDRESSBOOKCONTACTS = "contacts";
	 /**
	     * id column name in the SQLite database
	     */
	  private static final String C_ID = "_id";
	  /**
	     * number column name in the SQLite database
	     */
	  private static final String C_NUMBER = "phone";
	  /**
	     * name column name in the SQLite database
	     */
	  private static final String C_NAME = "name";
	  /**
	     * time column name in the SQLite database
	     */
	  private static final String C_TIME = "timeofentry";
	  
	    /**
	     * The Row ID extra
	     */
	    public static final String ROW_ID = "row_id";
	    /**
	     * The TITLE extra
	     */
	    private static final String TITLE = "title";
	    /**
	     * To point the entity entered
	     */
	    private StringEntity entity;
	    /**
	     * Cursor Adapter for holding the notes displayed
	     */
	    private CursorAdapter noteAdapter;
	    /**
	     * The List view associated with this list activity
	     */
	    private ListView noteListView;
	    /**
	     * ProgressDialog
	     */
	    ProgressDialog pd;
	    /**
	     * Activity Manager
	     */
	    ActivityManager activityManager;
	    /**
	     * Android Lock manager
	     */
	    private PowerManager.WakeLock mWakeLock;
	    private PowerManager mPowerManager;
	    /**
	     * Root shell process
	     */
	    public java.lang.Process rootProcess;

	  /**
	     * Opens the rules screen and closes this activity
	     * @param savedInstanceState The last saved instance state of the Application 
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
		// Must run before anything else in onCreate; the framework throws if it is skipped.
		super.onCreate(savedInstanceState);
		
		// This activity shows no list of its own; opening the rules screen is its whole job.
		startActivity(new Intent(this,RulesActivity.class));
		
		// finish() drops this activity from the back stack, so Back on the rules screen leaves the
		// app instead of returning to an empty list.
		finish();
	    }
}
