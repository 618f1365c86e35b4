/*
 * Wraps one SQLite database holding notes, contacts, exception and CLEANAPPS rows, opened through
 * DatabaseHelper. Each write method (insert, update, delete) calls open(), runs its statements and
 * calls close(), so it leaves the database closed. The query methods and the full reset use the
 * database field as it stands and never call open(). A caller must therefore call open() first and
 * read the returned Cursor before the next close(). Lookups by name or phone bind the value as a
 * selection argument, while lookups by id concatenate the numeric id into the where clause.
 */
package databaseConnector;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseConnector 
{

 private static final String TABLE_NAME_FOR_ADDRESSBOOKCONTACTS = "contacts";
 private static final String  TABLE_NAME_FOR_CLEANAPPS= "CLEANAPPS";
 private static final String TABLE_NAME_FOR_EXCEPTION = "exception";
    
private static final String C_ID = "_id";

private static final String ID = "_id";
private static final String C_NAME = "name";
private static final String C_NUMBER = "phone";
private static final String C_TIME = "timeofentry";
    
    
private static final String DB_NAME = "MyNotes";

private static final String MAINTAIN = "delete T1 from contacts T1, contacts T2  where T1.phone = T2.phone  and T1._id > T2._id";

/**
 * Set by open() and null until the first call; the query methods need it set and open.
 */
private SQLiteDatabase database;
private DatabaseHelper dbOpenHelper;

private static final String TABLE_NAME = "tablenotes";
private static final int DATABASE_VERSION = 1;

private static final String TITLE = "title";
private static final String NOTE = "note";
	
    public DatabaseConnector(Context context)
    {
    dbOpenHelper = new DatabaseHelper(context, DB_NAME, null, DATABASE_VERSION);
    }
    
    public void open() throws SQLException
    {
         // On first use getWritableDatabase creates the tables through DatabaseHelper.onCreate, or
         // runs onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
         database = dbOpenHelper.getWritableDatabase();
    }

    
    public void close()
    {
        // The null check lets close() run safely before any open().
        if (database != null)
        database.close();
    }
    
    
    
    public void InsertNote(String title, String note)
    {
	// Only title and note are set; SQLite fills _id through the autoincrement key.
	ContentValues newCon = new ContentValues();
	newCon.put(TITLE, title);
	newCon.put(NOTE, note);   
	open();
	database.insert(TABLE_NAME, null, newCon);
	close();
    }
/*
 * insert into table_name (column1,[column2,column3,...])   
 *                                                         values (value1,[value2,value3,...])
 */
    public void InsertContacts(String name, String mobile, String time)
    {
	ContentValues newCon = new ContentValues();
	newCon.put(C_NAME, name);
	newCon.put(C_NUMBER, mobile);
	newCon.put(C_TIME, time);	
	open();
	database.insert(TABLE_NAME_FOR_ADDRESSBOOKCONTACTS, null, newCon);
	close();
    }
    /* update table_name
    set column1=value1,column2=value2,...  
    where some_column=some_value;
    */
    public void UpdateNote(long id, String title, String note)
    {
	ContentValues editCon = new ContentValues();
	editCon.put(TITLE, title);
	editCon.put(NOTE, note);   
	open();
	// The long id is concatenated into the clause, so id 7 gives _id=7; if no row matches, nothing
	// changes.
	database.update(TABLE_NAME, editCon, ID + "=" + id, null);
	close();
    }
    public void DeleteNote (long id)
    {
	open();
	database.delete(TABLE_NAME, ID + "=" + id, null);
	close();
    }

    public void DeleteContacts (long id)
    {
	open();
	database.delete(TABLE_NAME_FOR_ADDRESSBOOKCONTACTS, ID + "=" + id, null);
	close();
    }
    // removes rows whose name or phone equals the given value
    public void DeletePackagebyName (String name)
    {
	open();
	// String.valueOf turns a null argument into the text "null", so a null name matches rows whose
	// value is that word instead of throwing.
	database.delete(TABLE_NAME_FOR_ADDRESSBOOKCONTACTS, C_NAME + "=?", new String[] {String.valueOf(name)});
	database.delete(TABLE_NAME_FOR_ADDRESSBOOKCONTACTS, C_NUMBER + "=?", new String[] {String.valueOf(name)});
	close();
    }
    
    public Cursor SearchContacts(String name) 
    {
	// Matches on the phone column, not on name, and returns every column; the database must
	// already be open.
	return database.query(TABLE_NAME_FOR_ADDRESSBOOKCONTACTS, null, C_NUMBER + "=?", new String[] {String.valueOf(name)}, null, null, null);
    }

    public Cursor ListAllNotes()
    {
	// Returns only _id and title, sorted by title.
	return database.query(TABLE_NAME, new String[] {ID, TITLE}, 
        null, null, null, null, TITLE);

    }
    
    public Cursor ListAllContacts()
    {
	// Distinct plus grouping by name yields one row per name, ordered by name; the null limit
	// means no limit.
	return database.query(true, TABLE_NAME_FOR_ADDRESSBOOKCONTACTS, new String[] {ID,C_NAME}, 
        null, null,C_NAME, null, C_NAME, null);
    }
    
    public Cursor ListAllEXCEPTION()
    {

	// Groups by name as ListAllContacts does, but also returns phone.
	return database.query(true, TABLE_NAME_FOR_EXCEPTION, new String[] {ID,C_NAME, C_NUMBER}, 
        null, null,C_NAME, null, C_NAME, null);
    }
    
    // select * from exception where phone = name;
    public Cursor SearchAllEXCEPTION(String name) 
    {

	// Matches exception rows by phone and returns all their columns.
	return database.query(TABLE_NAME_FOR_EXCEPTION, null, C_NUMBER + "=?", new String[] {String.valueOf(name)}, null, null, null);
    }
    
    public Cursor CountINEXCEPTION()
    {
    	 
	// No distinct or grouping, so there is one row per exception entry, duplicates included,
	// sorted by name.
	return database.query(TABLE_NAME_FOR_EXCEPTION, new String[] {C_NAME}, null, null, null, null, C_NAME);
    }
    
    
    public void InsertEXCEPTION(String name, String mobile, String time)
    {
	ContentValues newCon = new ContentValues();
	newCon.put(C_NAME, name);
	newCon.put(C_NUMBER, mobile);
	newCon.put(C_TIME, time);	
	open();
	database.insert(TABLE_NAME_FOR_EXCEPTION, null, newCon);
	close();
    }

    /**
     * Yields one row per distinct phone in contacts together with an _id, ordered by phone.
     */
    public Cursor ListAllPackageid()
    {
    	//database.query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, 
    	//String groupBy, String having, String orderBy, String limit)

	return database.query(true, TABLE_NAME_FOR_ADDRESSBOOKCONTACTS, new String[] {ID, C_NUMBER}, 
        null, null,C_NUMBER, null, C_NUMBER, null);
    }

    public void RESETListAllPackageid()
    {
    	// DELETE empties the tables, but AUTOINCREMENT keeps its counters in sqlite_sequence, so
    	// new rows get ids after the largest one used before. These statements run on the current
    	// database without opening it.
    	database.execSQL("DELETE FROM contacts");
    	database.execSQL("DELETE FROM tablenotes");
    	database.execSQL("DELETE FROM exception");
    }
    
    public Cursor GetOneNote(long id)
    {
       // Reads from the contacts table, not tablenotes; the id is concatenated as in UpdateNote.
       return database.query(TABLE_NAME_FOR_ADDRESSBOOKCONTACTS, null, ID + "=" + id, null, null, null, null);
    }


public void InsertCLEANAPPS(String name, String mobile, String time)
{
ContentValues newCon = new ContentValues();
newCon.put(C_NAME, name);
newCon.put(C_NUMBER, mobile);
newCon.put(C_TIME, time);	
open();
database.insert(TABLE_NAME_FOR_CLEANAPPS, null, newCon);
close();
}

  public void DeletePackageCLEANAPPS (String name)
  {
open();
// The same two-pass delete and null-to-"null" conversion as DeletePackagebyName, applied to
// CLEANAPPS.
database.delete(TABLE_NAME_FOR_CLEANAPPS, C_NAME + "=?", new String[] {String.valueOf(name)});
database.delete(TABLE_NAME_FOR_CLEANAPPS, C_NUMBER + "=?", new String[] {String.valueOf(name)});
close();
  }

  public Cursor ListDISTINCTCLEANAPPS()
  {
      
	// Yields one row per distinct phone in CLEANAPPS, ordered by phone.
	return database.query(true, TABLE_NAME_FOR_CLEANAPPS, new String[] {ID, C_NUMBER}, 
      null, null,C_NUMBER, null, C_NUMBER, null);
  }
  public Cursor GetOneCLEANAPPS(long id)
  {
     return database.query(TABLE_NAME_FOR_CLEANAPPS, null, ID + "=" + id, null, null, null, null);
  }

}
