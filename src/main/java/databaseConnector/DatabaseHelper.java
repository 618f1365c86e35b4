/*
 * Builds and replaces the SQLite schema that DatabaseConnector reads and writes: seven tables, one
 * for notes and six sharing the name, phone and time-of-entry layout. SQLiteOpenHelper calls
 * onCreate when the file is first opened and onUpgrade when the requested version is higher than
 * the stored one. onUpgrade drops every table and calls onCreate, so any version increase discards
 * all stored rows.
 */
package databaseConnector;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
private static final String  TABLE_NAME_FOR_MISSED = "missed";
private static final String  TABLE_NAME_FOR_INCOMMING = "incomming";
private static final String  TABLE_NAME_FOR_OUTGOING = "outgoing";
private static final String  TABLE_NAME_FOR_CLEANAPPS = "CLEANAPPS";
private static final String  TABLE_NAME_FOR_EXCEPTION = "exception";

public static final String  TITLE = "title";
public static final String  NOTE = "note";


private static final String  C_ID = "_id";
private static final String  C_NAME = "name";
private static final String  C_NUMBER = "phone";
private static final String  C_TIME = "timeofentry";

/**
 * These hold the same names as C_ID through C_TIME, so CLEANAPPS rows match the columns
 * DatabaseConnector writes with its own constants.
 */
private static final String CLEANAPPS_ID = "_id";
private static final String CLEANAPPS_NAME = "name";
private static final String CLEANAPPS_NUMBER = "phone";
private static final String CLEANAPPS_TIME = "timeofentry";


private static final String DB_NAME = "MyNotes.db";
public static final String TABLE_NAME = "tablenotes";
private static final String TABLE_NAME_FOR_ADDRESSBOOKCONTACTS = "contacts";

// the name argument is ignored; the file is always DB_NAME
public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
{
super(context, DB_NAME, factory, version);
}
   
@Override
public void onCreate(SQLiteDatabase db) {
// Only _id has a declared type; the other columns have none, so SQLite stores each value with the
// type it is given. AUTOINCREMENT stops ids from being reused after deletes.
String createQuery = "CREATE TABLE "+TABLE_NAME+" ("
        + "_id" + " integer primary key autoincrement,"
        + TITLE +", "
        + NOTE + ");";

String createcontactstable ="CREATE TABLE "+TABLE_NAME_FOR_ADDRESSBOOKCONTACTS+"("
        + C_ID + " integer primary key autoincrement,"
        + C_NAME +", "
        + C_NUMBER + ", "
        + C_TIME +");";

String createincomming ="CREATE TABLE "+TABLE_NAME_FOR_INCOMMING+"("
        + C_ID + " integer primary key autoincrement,"
        + C_NAME +", "
        + C_NUMBER + ", "
        + C_TIME +");";

String createoutgoing ="CREATE TABLE "+TABLE_NAME_FOR_OUTGOING+"("
        + C_ID + " integer primary key autoincrement,"
        + C_NAME +", "
        + C_NUMBER + ", "
        + C_TIME +");";

String createmissed ="CREATE TABLE "+TABLE_NAME_FOR_MISSED+"("
        + C_ID + " integer primary key autoincrement,"
        + C_NAME +", "
        + C_NUMBER + ", "
        + C_TIME +");";

String createcleanapps ="CREATE TABLE "+TABLE_NAME_FOR_CLEANAPPS+"("
        + CLEANAPPS_ID + " integer primary key autoincrement,"
        + CLEANAPPS_NAME +", "
        + CLEANAPPS_NUMBER + ", "
        + CLEANAPPS_TIME +");";

String createexceptiontable ="CREATE TABLE "+TABLE_NAME_FOR_EXCEPTION+"("
        + C_ID + " integer primary key autoincrement,"
        + C_NAME +", "
        + C_NUMBER + ", "
        + C_TIME +");";


// SQLiteOpenHelper wraps onCreate in a transaction, so if any of these seven statements fails,
// none of the tables is kept.
db.execSQL(createQuery);
db.execSQL(createcontactstable);
db.execSQL(createincomming);
db.execSQL(createoutgoing);
db.execSQL(createmissed);
db.execSQL(createcleanapps);
db.execSQL(createexceptiontable);
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// IF EXISTS lets the drops succeed even when a table is missing; the seven names are the ones
	// onCreate creates.
	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FOR_ADDRESSBOOKCONTACTS);
	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FOR_INCOMMING);
	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FOR_MISSED);
	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FOR_OUTGOING);
	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FOR_CLEANAPPS);
	db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FOR_EXCEPTION);

	// Recreates every table, empty, at the new version.
	this.onCreate(db);
}
}
