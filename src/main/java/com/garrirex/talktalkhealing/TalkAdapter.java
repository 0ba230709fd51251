/*
 * Serves a prebuilt SQLite notes database, copied from the app's assets on first use, to the app's
 * screens through instance methods and to other apps through a read-only ContentProvider query.
 * Static fields hold the single open database, its helper, the context and the database folder, so
 * the context constructor must run before applyPendingUpdates, which must run before any list
 * query or flag update. When DATABASE_VERSION rises, onUpgrade saves each note's read, to-read and
 * favorite state into pendingRows and drops the notes table. A fresh asset copy then replaces it,
 * and the saved state is written back by row id. Most list queries also refill AppState.noteIds in
 * cursor order and reset AppState.currentIndex, so a viewer can step through the same result.
 */
package com.garrirex.talktalkhealing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TalkAdapter extends ContentProvider  {
	
	/**
	 * Serves both as the file name inside the app's databases folder and as the asset name copied
	 * into it.
	 */
	private static final String DATABASE_NAME = "tthwdsdat";
	/**
	 * Raising this makes the next getWritableDatabase call run onUpgrade. That wipes the notes
	 * table and forces a fresh asset copy, with the user's read, to-read and favorite state
	 * carried across.
	 */
	private static final int DATABASE_VERSION = 30;
	private static final String DATABASE_TABLE = "ginwnote";
	private static final String PROVIDER_NAME = "com.garrirex.talktalkhealing.TalkAdapter";
	private static final int CTE = 1;
	/**
	 * Cap on body characters shown in the category list. For example, a 250-character body shows
	 * its first 200 characters plus "..", while a 150-character body shows whole with no suffix.
	 */
	private static final int NOTE_BODY_LEN = 200;
	
	private static final String KEY_ROWID = "_id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_BODY = "body";
	private static final String KEY_CATCODE = "catcode";
	private static final String KEY_TAGS = "tags";
	private static final String KEY_CREDATE = "credate";
	private static final String KEY_SRCTITLE = "srctitle";
	private static final String KEY_SRCCAT = "srccat";
	private static final String KEY_READCNT = "readcnt";
	private static final String KEY_READDATE = "readdate";
	private static final String KEY_READTIME = "readtime";
	private static final String KEY_TOREADYN = "toreadyn";
	private static final String KEY_TOREADDATE = "toreaddate";
	private static final String KEY_TOREADTIME = "toreadtime";
	private static final String KEY_FAVORYN = "favoryn";
	private static final String KEY_FAVORDATE = "favordate";
	private static final String KEY_FAVORTIME = "favortime";
	private static final String KEY_FAVORMEM = "favormem";
	
	private static HashMap<String, String> projectionMap;
	/**
	 * One handle shared by every instance. applyPendingUpdates first sets it from the helper, then
	 * replaces it with the handle opened directly by openDatabase.
	 */
	private static SQLiteDatabase database;
	private static DatabaseHelper helper;
	private static Context appContext;
	/**
	 * Filled only by onUpgrade. Each inner list holds eleven values in the column order used by
	 * collectReadState, and applyPendingUpdates reads them back by those same positions.
	 */
	private static ArrayList<ArrayList<Object>> pendingRows;
	private static String databasePath;
	/**
	 * Becomes true only when collectReadState copies at least one row, and is cleared once
	 * applyPendingUpdates has written the rows back.
	 */
	private static Boolean dirty = false;
	//   ADD FAVORITE --------------------------------------------------------------------
	public boolean addFavorite(long id, String favormem) {
		
		// Produces an eight-digit year-month-day string and a six-digit 24-hour time string. The
		// list queries later slice these with SUBSTR into dotted and colon-separated forms.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");   
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
		
		String favordate = dateFormat.format(Calendar.getInstance().getTime());
		String favortime = timeFormat.format(Calendar.getInstance().getTime());
		
        ContentValues args = new ContentValues();
        args.put("favoryn", "1");
        args.put("favordate", favordate);
        args.put("favortime", favortime);
        args.put("favormem", favormem);
        
        // update reports how many rows changed, so the result is true only when a note with this
        // id exists. Because id is a long, the concatenated where clause can only contain digits.
        return database.update("ginwnote", args, "_id="+ id, null) > 0;
	}
	//   REMOVE FAVORITE --------------------------------------------------------------------
		public boolean removeFavorite(long id) {
			
			// Stamps the removal moment into the favorite date and time but leaves favormem as it
			// was. A later addFavorite or addFavoriteMemo overwrites that memo.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");   
			SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
			
			String favordate = dateFormat.format(Calendar.getInstance().getTime());
			String favortime = timeFormat.format(Calendar.getInstance().getTime());
			
	        ContentValues args = new ContentValues();
	        args.put("favoryn", "0");
	        args.put("favordate", favordate);
	        args.put("favortime", favortime);
	        
	        return database.update("ginwnote", args, "_id="+ id, null) > 0;
	        
		}
		//   addFavoriteMemo --------------------------------------------------------------------
		// Add Favorite Memo
		public boolean addFavoriteMemo(long id, String favormem) {
			
			// Writes exactly the same four columns as addFavorite, so either call marks the note
			// as a favorite and replaces its memo.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");   
			SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
			
			String favordate = dateFormat.format(Calendar.getInstance().getTime());
			String favortime = timeFormat.format(Calendar.getInstance().getTime());
			
	        ContentValues args = new ContentValues();
	        args.put("favoryn", "1");
	        args.put("favordate", favordate);
	        args.put("favortime", favortime);
	        args.put("favormem", favormem);
	        
	        return database.update("ginwnote", args, "_id="+ id, null) > 0;
	        
		}
		
		//   ASSIGN IMAGE FLAG --------------------------------------------------------------------
		// Add imageyn flg
		public boolean setImageFlag(long id) {
						
	        // Sets the imageyn column, which getNotesByCategory and getNote return to their
	        // callers.
	        ContentValues args = new ContentValues();
	        args.put("imageyn", "1");
	         
	        return database.update("ginwnote", args, "_id="+ id, null) > 0;
	        
		}
		//   ADD TO-READ --------------------------------------------------------------------
		public boolean addToRead(long id) {
			
			// Marks the note for later reading. getToReadList orders by the date and time written
			// here, newest first.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");   
			SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
			
			String toreaddate = dateFormat.format(Calendar.getInstance().getTime());
			String toreadtime = timeFormat.format(Calendar.getInstance().getTime());
			
	        ContentValues args = new ContentValues();
	        args.put("toreadyn", "1");
	        args.put("toreaddate", toreaddate);
	        args.put("toreadtime", toreadtime);
	        
	        return database.update("ginwnote", args, "_id="+ id, null) > 0;
	        
		}
		//   REMOVE TO-READ --------------------------------------------------------------------
		public boolean removeToRead(long id) {
			
			// Clears the flag, so getToReadList no longer returns the note. The date and time are
			// still overwritten with the moment of removal.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");   
			SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
			
			String toreaddate = dateFormat.format(Calendar.getInstance().getTime());
			String toreadtime = timeFormat.format(Calendar.getInstance().getTime());
			
	        ContentValues args = new ContentValues();
	        args.put("toreadyn", "0");
	        args.put("toreaddate", toreaddate);
	        args.put("toreadtime", toreadtime);
	        
	        return database.update("ginwnote", args, "_id="+ id, null) > 0;
	        
		}       
	// Adapter constructor ----------------------------------------------------
	public TalkAdapter(Context context) {
		// Stored statically so that DatabaseHelper and every later instance, including ones made
		// with the empty constructor, share this context.
		appContext = context;
		// The folder where SQLiteOpenHelper keeps this app's databases.
		databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}
	// empty constructor-------------------------------------------------------------
	public TalkAdapter() {
		
	}
	// 
	//	COLLECT READ, TO-READ AND FAVORITE STATE TO KEEP IN MEMORY
	// 
	public static ArrayList<ArrayList<Object>> collectReadState(SQLiteDatabase db) {
	  // Starts empty, so when no note has any saved state, or when the query fails, callers get a
	  // list of size zero, not null.
	  ArrayList<ArrayList<Object>> out = new ArrayList<ArrayList<Object>>();
	  Cursor cursor = null;
	  try {
			String table = "ginwnote";
			String[] columns = new String[] {
					"_id",
					"readcnt",
					"readdate",
					"readtime",
					"toreadyn",
					"toreaddate",
					"toreadtime",
					"favoryn",
					"favordate",
					"favortime",
					"favormem"
			};
			// Check History 
			// Check Favorite 
			String selection = " readcnt > 0 OR toreadyn = 1 OR favoryn = 1 ";
			// Keeps only notes carrying user state: read at least once, queued to read, or marked
			// favorite. Untouched notes need no restoring after the asset copy.
			String[] selectionArgs = null; 
			String orderby = null;
			String groupby = null;
			String having = null;
			
			cursor = db.query(table, columns, selection, selectionArgs, groupby, having, orderby);
			
			// If the cursor is empty, moveToFirst leaves it after the last row, so the loop body
			// never runs and dirty stays unchanged.
			cursor.moveToFirst();
			while  (!cursor.isAfterLast()) {
				ArrayList<Object> row = new ArrayList<Object>();
				
				// Positions 0 to 10 follow the columns array. The flags and count are read as
				// longs and the date, time and memo columns as strings, and applyPendingUpdates
				// relies on this exact layout.
				row.add(cursor.getLong(0));
				row.add(cursor.getLong(1));
				row.add(cursor.getString(2));
				row.add(cursor.getString(3));
				row.add(cursor.getLong(4));
				row.add(cursor.getString(5));
				row.add(cursor.getString(6));
				row.add(cursor.getLong(7));
				row.add(cursor.getString(8));
				row.add(cursor.getString(9));
				
				row.add(cursor.getString(10));
				
				out.add(row);
				// Setting the flag inside the loop means it turns true only once a row has
				// actually been copied.
				dirty = true;
				cursor.moveToNext();
			}
		} catch (SQLException e) {
			// A failing query or read ends the loop early. The rows gathered so far are still
			// returned, because the exception is handled here.
			e.printStackTrace();
		} finally {
			// Runs on both the normal and the error path, so the cursor is released before the
			// list is returned.
			if (cursor != null) cursor.close();
		}
	  return out;
	}
	
	
	/**
	 * Owns version checking through SQLiteOpenHelper and replaces an empty or outdated database
	 * file with the bundled asset.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context){        	
			// SQLiteOpenHelper compares the file's stored version with DATABASE_VERSION when a
			// database is first requested, and calls onUpgrade when the stored version is lower.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);       	
		}
		
		// Check if databse exists
	    private boolean isDatabaseInstalled() {
			// Reports true only when the file opens read-write and already contains the ginwnote
			// table. A file that was just created empty, or whose table onUpgrade dropped, counts
			// as not installed.
			SQLiteDatabase checkDB = null;		
			try{
				// A missing or unopenable file throws here. The empty catch turns that into "not
				// installed" instead of an error.
				checkDB = SQLiteDatabase.openDatabase(databasePath + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			}catch(SQLiteException e){
			}			
			boolean checkNote = false;		
			if(checkDB != null){		
				checkNote = hasTable(checkDB, "ginwnote");
				checkDB.close();
				if (!checkNote) {
					checkDB = null;
				}
			}
			return checkDB != null;
		}		
	/**
		 * Copies your database from your local assets-folder to the just created empty database in the
		 * system folder, from where it can be accessed and handled.
		 * This is done by transfering bytestream.
		 * */
			private void copyDatabaseFromAssets() throws IOException{
				// Overwrites whatever file is at the database path, copying in 1 KB chunks until
				// read signals end of stream with -1.
				InputStream mInput = appContext.getAssets().open(DATABASE_NAME);
				String outFileName = databasePath + DATABASE_NAME;
				OutputStream mOutput = new FileOutputStream(outFileName);
				byte[] mBuffer = new byte[1024];
				int mLength;
				while ((mLength = mInput.read(mBuffer))>0){
					mOutput.write(mBuffer, 0, mLength);
				}
				mOutput.flush();
				mOutput.close();
				mInput.close();
			}	
		    // Check if table exists
			private boolean hasTable(SQLiteDatabase db, String table){
				// Any missing argument or a closed handle counts as "no such table", with no query
				// run.
				if(table == null || db == null || !db.isOpen()){
					return false;
				}
				// Counts sqlite_master entries of type table with the given name. Both values are
				// bound as parameters, so the table name is never spliced into the SQL.
				Cursor cursor = db.rawQuery(	    		
					"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?"	    		
					, new String[] {"table", table}
				);	    	
				if(!cursor.moveToFirst()){	    		
					return false;	    	
				}	    	
				int count = cursor.getInt(0);	    	
				cursor.close();	    	
				return count > 0;	    
			}		
						
			/**
			 * Also closes the shared static handle, so after this call database stays closed until
			 * openDatabase assigns a new one.
			 */
			@Override
			public synchronized void close() { 

			    if(database != null)
			    	database.close();
			    
			    super.close();
			}
			
			/**
			 * Left empty because the schema and rows come from the asset copy. A newly created
			 * file therefore has no ginwnote table, which makes isDatabaseInstalled report false.
			 */
			@Override
			public void onCreate(SQLiteDatabase db) {

			}

			/**
			 * Runs on any version increase. Only the notes table is dropped, which is enough to
			 * make prepareDatabase copy the asset again.
			 */
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				//  Collect read state so it can be restored after the database is replaced
				pendingRows = collectReadState(db);
				db.execSQL("DROP TABLE IF EXISTS ginwnote");
			}
			 // ----------copying database from assets------------------------
    public void prepareDatabase() throws IOException {
    	// Only copies when the notes table is missing. An installed database at the current
    	// version is left untouched, including its read and favorite state.
    	boolean dbExist = isDatabaseInstalled();
    	if (!dbExist) {
    		// By calling this method and empty database will be created into the default system path
    		// of your application so we are going to be able to overwrite that database with our database.
    		this.getReadableDatabase();  
    		// Releases the helper's handles before the file underneath them is overwritten by the
    		// copy.
    		this.close();
    		try {  
    			copyDatabaseFromAssets();
    		} catch (IOException e) {
    			// A failed copy surfaces as an Error rather than an IOException, so the catch in
    			// applyPendingUpdates does not see it.
    			throw new Error("Error copying database");  
    		} 
    	} 
    }

    public void openDatabase() {
    	// Opens the file by path, bypassing the helper, so no version check runs on this handle.
    	// It replaces whatever the static field held before.
    	database = SQLiteDatabase.openDatabase(databasePath + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }	     
	}
	
    
	// -------------------------------------------------------------------------------------
	public TalkAdapter applyPendingUpdates() {
	    //---initiate custom sqlitehelper class---
		helper = new DatabaseHelper(appContext);
	   //---create empty database and open it---
		database = helper.getWritableDatabase();
		// The writable open just above runs onUpgrade when the file's stored version is lower, so
		// it must come before prepareDatabase, which then finds the notes table gone and copies
		// the asset.
		try {
			helper.prepareDatabase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		// Reopens after the copy because prepareDatabase may have closed the earlier handle. Every
		// later method reads and writes through this one.
		helper.openDatabase();	 		
		
		try { 
			// True only after an upgrade saved at least one row in this process. On an ordinary
			// start the restore step is skipped.
			if (dirty) {
				// 
				// Restore readcnt, toreadyn & favoryn, favortime, favormem
				// ----- 
				ContentValues args = new ContentValues();
				// The ContentValues is created once outside the loop, but all ten keys are put on
				// every pass, so no value leaks from one row to the next. For example, a saved row
				// with id 12, read count 3 and favorite flag 1 sets those values on note 12 in the
				// new copy.
				for(int i=0;i<pendingRows.size();i++){
					ArrayList<Object> rowData = pendingRows.get(i);
					{
				        // The count and flags were stored as Long objects, so converting them
				        // through toString and back yields the same numbers.
				        args.put("readcnt", Long.valueOf(rowData.get(1).toString()));
				        // Null dates, times and memos stay null instead of becoming the text
				        // "null".
				        args.put("readdate", rowData.get(2) == null ? null : rowData.get(2).toString());
				        args.put("readtime", rowData.get(3) == null ? null : rowData.get(3).toString());
				        args.put("toreadyn", Long.valueOf(rowData.get(4).toString()));
				        args.put("toreaddate", rowData.get(5) == null ? null : rowData.get(5).toString());
				        args.put("toreadtime", rowData.get(6) == null ? null : rowData.get(6).toString());
				        args.put("favoryn", Long.valueOf(rowData.get(7).toString()));
				        args.put("favordate", rowData.get(8) == null ? null : rowData.get(8).toString());
				        args.put("favortime", rowData.get(9) == null ? null : rowData.get(9).toString());
				        args.put("favormem", rowData.get(10) == null ? null : rowData.get(10).toString());
					} 
					// A saved id that no longer exists in the new asset matches no row, so that
					// row's state is silently dropped.
					database.update("ginwnote", args, "_id="+ Long.valueOf(rowData.get(0).toString()), null);
				}					
			   // Clearing the flag keeps the same rows from being rewritten if this method runs
			   // again. pendingRows itself keeps its contents.
			   dirty = false;
			}
		} catch (SQLException e) {
			// Database errors during the restore reach the caller unchanged; the flag is left set,
			// since the reset above was not reached.
			throw e;
		}
		// Returns this instance so construction and opening can be chained.
		return this; 
	}	
	
	/**
	 * Return a Cursor over the category with the given id
	 * @return Cursor over the category record
	 */
	
	public Cursor getCategory(long id) {

    	// Looks the category up by its _id in the ginwcat table, not by its cat_code.
    	Cursor result = database.query(true, "ginwcat", new String[] {
                "_id",
                "cat_title",
                "cat_code"
        		}, "_id=" + id,                 
                null, null, null, null, null);
		
    	// Move into Cursor
    	if (result != null) {
    		// Positions on the single row so callers can read columns at once. For an unknown id,
    		// moveToFirst returns false and the cursor stays empty.
    		result.moveToFirst();
		} 
    	
    	// Return the current Cursor pointer
        return result;
    }	
	
	/**
	 * Return a Cursor over the notes of a category (999 = all other categories)
	 * @return Cursor over the notes
	 */
	
	public Cursor getNotesByCategory(long cat, int sortby) {
		//  Form Order by 
		String sqlstr = 
			"SELECT a._id, "
			+ "case when a.title is not null then a.title else replace(SUBSTR(a.body,1,26), CAST(x'0A' AS text), ' ') ||''  end title, "
				+ "a.tags, "	 
				+ "SUBSTR(a.body,1,"+ NOTE_BODY_LEN + 
						") || case when length(a.body) > " + NOTE_BODY_LEN + " then '..' else '' end  cat_title, "
				+ "a.imageyn, "			
				+ "a.favoryn, "	
				+ "a.catcode, "	
				+ "SUBSTR(a.credate,1,4) || '.' || SUBSTR(a.credate,5,2) || '.' || SUBSTR(a.credate,7,2)  ||'  '||  b.cat_title credate "
					+ "FROM ginwnote a "
					+ "INNER JOIN ginwcat b "
					+ "ON a.catcode = b.cat_code";
  		// The selected title falls back to the first 26 body characters with newlines turned into
  		// spaces. The column aliased cat_title holds the body excerpt, and credate holds the
  		// dotted date followed by the category title. Category 999 flips the test to "not equal",
  		// so cat 999 returns every note outside category 999.
  		sqlstr += " WHERE a." + KEY_CATCODE + ( (cat != 999) ? "=? " : "<>? " );		     
		// default : 0 = random 1=latest 2=old
		// 
		switch (sortby) {
		// Sort codes: 0 random, 1 newest id first, 2 oldest id first. Any other value adds no
		// ORDER BY, leaving SQLite's natural order.
		case 0:
			sqlstr += " ORDER BY RANDOM()";
			break;
		case 1:
			// Latest 
			sqlstr += " ORDER BY a." + KEY_ROWID + " DESC";
			break;
		case 2:
			// Oldest first
			sqlstr += " ORDER BY a." + KEY_ROWID ;
			break;
		default:
			break;
		}
		// The category is bound as text, and SQLite compares it with catcode using the column's
		// type affinity.
		String[] args = { String.valueOf(cat) };
		//
    	Cursor result = database.rawQuery(sqlstr, args);
    	//----------- Re-New current Note Id Array -----------------------------
    	if( result != null ) {
   			// Rebuilt from this result so that noteIds matches the list the screen shows, in the
   			// same order.
   			AppState.noteIds.clear();
    		// The cursor starts before the first row, so moveToNext visits every row. The
    		// moveToFirst below then rewinds it for the caller.
    		while(result.moveToNext())
    		{
    		    AppState.noteIds.add(result.getLong(result.getColumnIndexOrThrow(KEY_ROWID)));
    		}    		
    		// Resets to the first entry, since the previous index pointed into the old list.
    		AppState.currentIndex = 0;   
    		// Initialize index
    		result.moveToFirst();
    	    }
    	// ---------------------------------------------------------------------
    	return result;
    }	

	/**
	 * Return a Cursor over the list of all favorite Notes
	 * @return Cursor over the favorite notes, latest first
	 */
	
	public Cursor getFavoriteList() {

		// The title column joins the note title, two newlines and the first 300 body characters
		// with newlines flattened, adding ".." when the body is longer. Stored times such as
		// "123045" are shown as "12:30:45", and dates are split into year.month.day the same way.
		String sqlstr = 
			"SELECT a."+KEY_ROWID+", "
				+ "case when a."+KEY_TITLE+" is not null then a."+KEY_TITLE+" || CAST(x'0A' AS text) || CAST(x'0A' AS text) else '' end "
				+ "|| replace(SUBSTR(a."+KEY_BODY+",1,300), CAST(x'0A' AS text), ' ') || case when length(a."+KEY_BODY+") > 300 then '..' else '' end title, "
				+ "a."+KEY_CATCODE+", "	 
				+ "a."+KEY_TAGS+", "	 
				+ "SUBSTR(a."+KEY_CREDATE+",1,4) || '.' || SUBSTR(a."+KEY_CREDATE+",5,2) || '.' || SUBSTR(a."+KEY_CREDATE+",7,2) "+KEY_CREDATE+", "
				+ "SUBSTR(a."+KEY_FAVORDATE+",1,4) || '.' || SUBSTR(a."+KEY_FAVORDATE+",5,2) || '.' || SUBSTR(a."+KEY_FAVORDATE+",7,2) "+KEY_FAVORDATE+", "			
				+ "SUBSTR(a."+KEY_FAVORTIME+",1,2) || ':' || SUBSTR(a."+KEY_FAVORTIME+",3,2) || ':' || SUBSTR(a."+KEY_FAVORTIME+",5,2) "+KEY_FAVORTIME+", "
				+ "a."+KEY_FAVORMEM+", "
				+ "b.cat_title "
				+ "FROM ginwnote a "
				+ "INNER JOIN ginwcat b "
				+ "ON a."+KEY_CATCODE+" = b.cat_code";
		// Only notes whose favorite flag is 1 are listed. removeFavorite sets the flag to 0 but
		// keeps the row and its memo.
		sqlstr += " WHERE a."+KEY_FAVORYN+" = 1";
		// Fixed-width digit strings sort the same as the moments they record, so descending text
		// order puts the most recently favorited note first.
		sqlstr += " ORDER BY a."+KEY_FAVORDATE+" DESC, a."+KEY_FAVORTIME+" DESC";					
		
    	// Unlike getNote, the cursor is walked to refill noteIds before being rewound to the first
    	// row.
    	Cursor result = database.rawQuery(sqlstr, new String[]{});
    	//----------- Re-New current Note Id Array -----------------------------
    	if( result != null ) {
   			AppState.noteIds.clear();
    		while(result.moveToNext())
    		{
    		    AppState.noteIds.add(result.getLong(result.getColumnIndexOrThrow(KEY_ROWID)));
    		}    		
    		AppState.currentIndex = 0;   
    		// Initialize index
    		result.moveToFirst();
    	    }
    	// ---------------------------------------------------------------------
    	return result;
    }	

	/**
	 * Return a Cursor over a single Note; mode 1 also counts the note as read
	 * @return Cursor over the note record
	 */
	
	public Cursor getNote(long id, int mode) {

		// Mode 1 also counts the note as read. Any other mode only reads it.
		if (mode == 1) {
			Cursor counter = database.query(true, DATABASE_TABLE, new String[] {
					KEY_ROWID,
					KEY_READCNT
					}, "_id=" + id,
					null, null, null, null, null);
			// The count is only increased when the note exists. For an unknown id nothing is
			// written.
			if (counter != null && counter.getCount() > 0) {
				counter.moveToFirst();
				// Read-modify-write: a count of 2 becomes 3. A NULL count reads as 0, so the first
				// read stores 1.
				int readcnt = counter.getInt(counter.getColumnIndexOrThrow(KEY_READCNT)) + 1;
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");   
				SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
				
				String readdate = dateFormat.format(Calendar.getInstance().getTime());
				String readtime = timeFormat.format(Calendar.getInstance().getTime());
				
		        ContentValues args = new ContentValues();
		        args.put(KEY_READCNT, readcnt);
		        args.put(KEY_READDATE, readdate);
		        args.put(KEY_READTIME, readtime);
		        
		        // Stamps the read moment that getReadHistory and getReadHistoryByDate sort and
		        // display.
		        database.update(DATABASE_TABLE, args, "_id=" + id, null);
			}
			counter.close();
		}

    	// body_short is the first 80 body characters with newlines flattened, and always ends in
    	// ".." even when the body is shorter.
    	String sqlstr = "SELECT a._id, a."+KEY_TITLE+", a."+KEY_BODY+", "		
 					+ "replace(SUBSTR(a."+KEY_BODY+",1,80), CAST(x'0A' AS text), ' ') ||'..'  body_short, "
 					+ "a."+KEY_CATCODE+", a."+KEY_CREDATE+", a."+KEY_READCNT+", a."+KEY_FAVORMEM+", a."+KEY_FAVORYN+", "
 					+ "a."+KEY_SRCTITLE+", a."+KEY_SRCCAT+", a.srclink, a."+KEY_TAGS+", a.imageyn, "
 					+ "b.cat_title "
 					+ "FROM ginwnote a "
 					+ "INNER JOIN ginwcat b "
 					+ "ON a."+KEY_CATCODE+" = b.cat_code";
 		// The id is bound as a parameter. The join test is repeated in WHERE and does not change
 		// the result.
 		sqlstr += " WHERE a._id=?  "; 
 		sqlstr += " AND a."+KEY_CATCODE+"= b.cat_code";
 	    	
    	Cursor result = database.rawQuery(sqlstr,  
 	    			new String[] { String.valueOf(id) } );
    	if (result != null) {
    		// Positions on the note so callers read it directly. A note whose category is missing
    		// from ginwcat is dropped by the inner join, leaving the cursor empty.
    		result.moveToFirst();
    	}
     	return result;
    }	

	/**
	 * Return a Cursor over the list of all Notes to read pending
	 * @return Cursor over the list of all notes to read
	 */
	
	public Cursor getToReadList() {

		// The label column is a fixed text repeated on every row. The title column is the first
		// 100 body characters with newlines flattened, with ".." added when the body is longer.
		String sqlstr = 
			"SELECT a._id,"
				+ "'등록일시 : ' as label , "
				+ "replace(SUBSTR(a."+KEY_BODY+",1,100), CAST(x'0A' AS text), ' ') || case when length(a."+KEY_BODY+") > 100 then '..' else '' end title, "
				+ "a."+KEY_CATCODE+", "	 
				+ "a."+KEY_TAGS+", "	 
				+ "SUBSTR(a."+KEY_CREDATE+",1,4) || '.' || SUBSTR(a."+KEY_CREDATE+",5,2) || '.' || SUBSTR(a."+KEY_CREDATE+",7,2) "+KEY_CREDATE+", "
				+ "SUBSTR(a."+KEY_TOREADDATE+",1,4) || '.' || SUBSTR(a."+KEY_TOREADDATE+",5,2) || '.' || SUBSTR(a."+KEY_TOREADDATE+",7,2) "+KEY_TOREADDATE+", "			
				+ "SUBSTR(a."+KEY_TOREADTIME+",1,2) || ':' || SUBSTR(a."+KEY_TOREADTIME+",3,2) || ':' || SUBSTR(a."+KEY_TOREADTIME+",5,2) "+KEY_TOREADTIME+", "
				+ "b.cat_title "
				+ "FROM ginwnote a "
				+ "INNER JOIN ginwcat b "
				+ "ON a."+KEY_CATCODE+" = b.cat_code";
		// Lists only queued notes. removeToRead clears the flag but keeps the stored date and
		// time.
		sqlstr += " WHERE a."+KEY_TOREADYN+" = 1";
		// Most recently queued first, relying on the fixed-width digit strings written by
		// addToRead.
		sqlstr += " ORDER BY a."+KEY_TOREADDATE+" DESC, a."+KEY_TOREADTIME+" DESC";					
		
    	Cursor result = database.rawQuery(sqlstr, new String[]{});
    	//----------- Re-New current Note Id Array -----------------------------
    	if( result != null ) {
   			AppState.noteIds.clear();
    		while(result.moveToNext())
    		{
    		    AppState.noteIds.add(result.getLong(result.getColumnIndexOrThrow(KEY_ROWID)));
    		}    		
    		AppState.currentIndex = 0;   
    		// Initialize index
    		result.moveToFirst();
    	    }
    	// ---------------------------------------------------------------------
    	return result;
    }	
	
	/**
	 * Return a Cursor over the list of all visited notes, most read first
	 * @return Cursor over the visited notes
	 */
	
	public Cursor getReadHistory() {

		// Same column layout as getToReadList, except the date and time shown are the last read
		// moment written by getNote.
		String sqlstr = 
			"SELECT a."+KEY_ROWID+","
				+ "'조회일시 : ' as label , "
				+ "replace(SUBSTR(a."+KEY_BODY+",1,100), CAST(x'0A' AS text), ' ') || case when length(a."+KEY_BODY+") > 100 then '..' else '' end title, "
				+ "a."+KEY_CATCODE+", "	 
				+ "a."+KEY_TAGS+", "	 
				+ "SUBSTR(a."+KEY_CREDATE+",1,4) || '.' || SUBSTR(a."+KEY_CREDATE+",5,2) || '.' || SUBSTR(a."+KEY_CREDATE+",7,2) "+KEY_CREDATE+", "
				+ "SUBSTR(a."+KEY_READDATE+",1,4) || '.' || SUBSTR(a."+KEY_READDATE+",5,2) || '.' || SUBSTR(a."+KEY_READDATE+",7,2) "+KEY_READDATE+", "			
				+ "SUBSTR(a."+KEY_READTIME+",1,2) || ':' || SUBSTR(a."+KEY_READTIME+",3,2) || ':' || SUBSTR(a."+KEY_READTIME+",5,2) "+KEY_READTIME+", "
				+ "b.cat_title "
				+ "FROM ginwnote a "
				+ "INNER JOIN ginwcat b "
				+ "ON a."+KEY_CATCODE+" = b.cat_code";
		// readcnt counts getNote calls in mode 1, so any note opened that way at least once
		// appears here.
		sqlstr += " WHERE a."+KEY_READCNT+" > 0";
		
		// Most-read notes come first. Notes with equal counts are ordered by their latest read,
		// newest first.
		sqlstr += " ORDER BY a."+KEY_READCNT+" DESC, a."+KEY_READDATE+" DESC, a."+KEY_READTIME+" DESC";					
		
    	Cursor result = database.rawQuery(sqlstr, new String[]{});
    	//----------- Re-New current Note Id Array -----------------------------
    	if( result != null ) {
   			AppState.noteIds.clear();
    		while(result.moveToNext())
    		{
    		    AppState.noteIds.add(result.getLong(result.getColumnIndexOrThrow(KEY_ROWID)));
    		}    		
    		AppState.currentIndex = 0;   
    		// Initialize index
    		result.moveToFirst();
    	    }
    	// ---------------------------------------------------------------------
    	return result;
    }	

	/**
	 * Return a Cursor over the visited notes ordered by date
	 * @return Cursor over the visited notes
	 */
	
	public Cursor getReadHistoryByDate() {

		// Same columns and filter as getReadHistory. Only the ordering differs.
		String sqlstr = 
			"SELECT a."+KEY_ROWID+","
				+ "'조회일시 : ' as label , "
				+ "replace(SUBSTR(a."+KEY_BODY+",1,100), CAST(x'0A' AS text), ' ') || case when length(a."+KEY_BODY+") > 100 then '..' else '' end title, "
				+ "a."+KEY_CATCODE+", "	 
				+ "a."+KEY_TAGS+", "	 
				+ "SUBSTR(a."+KEY_CREDATE+",1,4) || '.' || SUBSTR(a."+KEY_CREDATE+",5,2) || '.' || SUBSTR(a."+KEY_CREDATE+",7,2) "+KEY_CREDATE+", "
				+ "SUBSTR(a."+KEY_READDATE+",1,4) || '.' || SUBSTR(a."+KEY_READDATE+",5,2) || '.' || SUBSTR(a."+KEY_READDATE+",7,2) "+KEY_READDATE+", "			
				+ "SUBSTR(a."+KEY_READTIME+",1,2) || ':' || SUBSTR(a."+KEY_READTIME+",3,2) || ':' || SUBSTR(a."+KEY_READTIME+",5,2) "+KEY_READTIME+", "
				+ "b.cat_title "
				+ "FROM ginwnote a "
				+ "INNER JOIN ginwcat b "
				+ "ON a."+KEY_CATCODE+" = b.cat_code";
		sqlstr += " WHERE a."+KEY_READCNT+" > 0";
		
		// Orders purely by the last read moment, ignoring how many times each note was read.
		sqlstr += " ORDER BY a."+KEY_READDATE+" DESC, a."+KEY_READTIME+" DESC";					
		
    	Cursor result = database.rawQuery(sqlstr, new String[]{});
    	//----------- Re-New current Note Id Array -----------------------------
    	if( result != null ) {
   			AppState.noteIds.clear();
    		while(result.moveToNext())
    		{
    		    AppState.noteIds.add(result.getLong(result.getColumnIndexOrThrow(KEY_ROWID)));
    		}    		
    		AppState.currentIndex = 0;   
    		// Initialize index
    		result.moveToFirst();
    	    }
    	// ---------------------------------------------------------------------
    	return result;
    }	
	/**
 	 * Return a Cursor over the Notes matching the keyword
 	 * (type 1: title, body, source, memo or tags; 2: title; 3: tags; other: none)
 	 * @return Cursor over all records retrieved by keyword
 	 */		
 	public Cursor searchNotes(long type, int sortby, String qry) {

    	// Every branch returns a cursor with the same six columns, so the caller can bind them the
    	// same way whatever the search type.
    	Cursor result;
 		// Type 1 matches the keyword anywhere in title, body, source title, favorite memo or tags.
 		// For example, "calm" becomes the pattern "%calm%" in each of the five slots. A % or _
 		// inside the keyword also acts as a LIKE wildcard.
 		if (type == 1) {
 			String sqlstr = 
 				"SELECT a._id, "
 					+ "case when a.title is not null then a.title else replace(SUBSTR(a.body,1,26), CAST(x'0A' AS text), ' ') ||''  end title, "
 					+ "a.catcode, "
 					+ "b.cat_title || ' | ' ||  a.tags tags, "
 					+ "SUBSTR(a.credate,1,4) || '.' || SUBSTR(a.credate,5,2) || '.' || SUBSTR(a.credate,7,2)  ||'  '||  b.cat_title credate, "
 					+ "SUBSTR(a."+KEY_BODY+",1,150) || case when length(a."+KEY_BODY+") > 150 then '..' else '' end  cat_title "
 					+ "FROM ginwnote a "
 					+ "INNER JOIN ginwcat b "
 					+ "ON a."+KEY_CATCODE+" = b.cat_code";
 	  		sqlstr += " WHERE a." + KEY_TITLE + " like ? " 
 	  			+ " or a." + KEY_BODY + " like ? "
 	  			+ " or a." + KEY_SRCTITLE + " like ? "
 	  			+ " or a." + KEY_FAVORMEM + " like ? "
 	  			+ " or a." + KEY_TAGS + " like ?  ";
 			// Sort codes for this type: 0 by tags, 1 by title, 2 by ascending id, anything else by
 			// descending id.
 			switch (sortby) {
 			case 0:
 				sqlstr += "  ORDER BY a." + KEY_TAGS;
 				break;
 			case 1:
 				// Notes with no title sort by the start of their body. For example, an untitled
 				// note starting "  Morning" sorts under "Morning", because of the trim.
 				sqlstr += "  ORDER BY trim(case when a." + KEY_TITLE + " is null then '' else a." + KEY_TITLE + " end || SUBSTR(a." + KEY_BODY + ",1,10))";
 				break;
 			case 2:
 				sqlstr += "  ORDER BY a." + KEY_ROWID;
 				break;
 			default:
 				sqlstr += "  ORDER BY a." + KEY_ROWID +" DESC";
 				break;
 			}
 	    	// All five placeholders receive the same pattern, one for each OR test in the WHERE
 	    	// clause.
 	    	result = database.rawQuery(sqlstr,  
 	    			new String[] { 
 	    			"%" + qry + "%",
 	    			"%" + qry + "%",
 	    			"%" + qry + "%",
 	    			"%" + qry + "%",
 	    			"%" + qry + "%"
 	    			});
 		} else 	if (type == 2) {
 			// Type 2 searches the title column only. Untitled notes have a NULL title, which never
 			// matches LIKE, so they are not returned.
 			String sqlstr = 
 				"SELECT a._id, "
 					+ "case when a.title is not null then a.title else replace(SUBSTR(a.body,1,26), CAST(x'0A' AS text), ' ') ||''  end title, "
 					+ "a.catcode, "
 					+ "b.cat_title || ' | ' ||  a.tags tags, "
 					+ "SUBSTR(a.credate,1,4) || '.' || SUBSTR(a.credate,5,2) || '.' || SUBSTR(a.credate,7,2)  ||'  '||  b.cat_title credate, "
  					+ "SUBSTR(a."+KEY_BODY+",1,150) || case when length(a."+KEY_BODY+") > 150 then '..' else '' end  cat_title "
  					+ "FROM ginwnote a "
 					+ "INNER JOIN ginwcat b "
 					+ "ON a."+KEY_CATCODE+" = b.cat_code";
 	  		sqlstr += " WHERE a." + KEY_TITLE + " like ?";
 			switch (sortby) {
 			case 0:
 				sqlstr += "  ORDER BY a." + KEY_TAGS;
 				break;
 			case 1:
 				sqlstr += "  ORDER BY a." + KEY_TITLE;
 				break;
 			case 2:
 				sqlstr += "  ORDER BY a." + KEY_ROWID;
 				break;
 			default:
 				sqlstr += "  ORDER BY a." + KEY_ROWID + " DESC";
 				break;
 			}
 	    	result = database.rawQuery(sqlstr,  
 	    			new String[] { 
 	    			"%" + qry + "%"
 	    			});
 		} else 	if (type == 3) {
 			// Type 3 searches the tags column only, using the same columns and sort codes as type
 			// 2.
 			String sqlstr = 
 				"SELECT a._id, "
 					+ "case when a.title is not null then a.title else replace(SUBSTR(a.body,1,26), CAST(x'0A' AS text), ' ') ||''  end title, "
 					+ "a.catcode, "
 					+ "b.cat_title || ' | ' ||  a.tags tags, "
 					+ "SUBSTR(a.credate,1,4) || '.' || SUBSTR(a.credate,5,2) || '.' || SUBSTR(a.credate,7,2)  ||'  '||  b.cat_title credate, "
 					+ "SUBSTR(a."+KEY_BODY+",1,150) || case when length(a."+KEY_BODY+") > 150 then '..' else '' end  cat_title "
 					+ "FROM ginwnote a "
 					+ "INNER JOIN ginwcat b "
 					+ "ON a."+KEY_CATCODE+" = b.cat_code";
 	  		sqlstr += " WHERE a." + KEY_TAGS + " like ?";
 			switch (sortby) {
 			case 0:
 				sqlstr += "  ORDER BY a." + KEY_TAGS;
 				break;
 			case 1:
 				sqlstr += "  ORDER BY a." + KEY_TITLE;
 				break;
 			case 2:
 				sqlstr += "  ORDER BY a." + KEY_ROWID;
 				break;
 			default:
 				sqlstr += "  ORDER BY a." + KEY_ROWID + " DESC";
 				break;
 			}
 	    	result = database.rawQuery(sqlstr,  
 	    			new String[] { 
 	    			"%" + qry + "%"
 	    			});
 		} else {
 			// Any other type still builds the full query so the caller gets a correctly shaped
 			// cursor.
 			String sqlstr = 
 				"SELECT a._id, "
 					+ "case when a.title is not null then a.title else replace(SUBSTR(a.body,1,26), CAST(x'0A' AS text), ' ') ||''  end title, "
 					+ "a.catcode, "
 					+ "b.cat_title || ' | ' ||  a.tags tags, "
 					+ "SUBSTR(a.credate,1,4) || '.' || SUBSTR(a.credate,5,2) || '.' || SUBSTR(a.credate,7,2)  ||'  '||  b.cat_title credate, "
 					+ "SUBSTR(a."+KEY_BODY+",1,150) || case when length(a."+KEY_BODY+") > 150 then '..' else '' end  cat_title "
 					+ "FROM ginwnote a "
 					+ "INNER JOIN ginwcat b "
 					+ "ON a."+KEY_CATCODE+" = b.cat_code";
 	  		// No row has id -1, so this branch always yields an empty cursor.
 	  		sqlstr += " WHERE a." + KEY_ROWID + " = -1"; 
 			switch (sortby) {
 			case 0:
 				sqlstr += "  ORDER BY a." + KEY_TAGS;
 				break;
 			case 1:
 				sqlstr += "  ORDER BY a." + KEY_TITLE;
 				break;
 			case 2:
 				sqlstr += "  ORDER BY a." + KEY_ROWID;
 				break;
 			default:
 				sqlstr += "  ORDER BY a." + KEY_ROWID + " DESC";
 				break;
 			}
 	    	// The query has no placeholders, so no arguments are passed.
 	    	result = database.rawQuery(sqlstr,
 	    			null);    	
 		}
     	//----------- Re-New current Note Id Array -----------------------------
     	if( result != null ) {
    			// Runs for every search type, so even an empty search clears noteIds and sets the
    			// index to 0.
    			AppState.noteIds.clear();
     		while(result.moveToNext())
     		{
     		    AppState.noteIds.add(result.getLong(result.getColumnIndexOrThrow(KEY_ROWID)));
     		}    		
     		AppState.currentIndex = 0;   
     		// Initialize index
     		result.moveToFirst();
     	    }
     	// ---------------------------------------------------------------------
     	return result;
     }	

 	/**
 	 * Return a Cursor over up to 20 short note bodies matching the keyword
 	 * @return Cursor over all records retrieved by keyword
 	 */		
 	public Cursor searchNoteSnippets(String keyword) {

    	// Returns only ids and 100-character snippets. It does not touch AppState, so the current
    	// browsing list is left unchanged.
    	String sqlstr = "SELECT _id, "		
 					+ "replace(SUBSTR(body,1,100), CAST(x'0A' AS text), ' ')  body_short "
 					+ "FROM ginwnote";
 		// Both patterns wrap the keyword in %, so a match anywhere in the body or title counts.
 		sqlstr += " WHERE body like ? " 
 			+ "or title like ? ";
 		// Sorting by the snippet text before limiting returns the 20 alphabetically first matches,
 		// not the 20 newest.
 		sqlstr += " ORDER BY body_short Limit 20";					
 	    	
    	return database.rawQuery(sqlstr,  
 	    			new String[] {  
 	    			"%" + keyword + "%" ,
 	    			"%" + keyword + "%" 
 	    			});
     }	
 	/**
 	 * Return a Cursor over up to 6 notes preceding the given note id
 	 * @return Cursor with the previous notes, latest first
 	 */
 	public Cursor getPreviousNotes(long id) {

    	// Also leaves AppState untouched. The join with ginwcat drops notes whose category code
    	// has no category row.
    	String sqlstr = "SELECT a._id, "		
 					+ "replace(SUBSTR(a."+KEY_BODY+",1,100), CAST(x'0A' AS text), ' ')  body_short "
 					+ "FROM ginwnote a "
 					+ "INNER JOIN ginwcat b "
 					+ "ON a."+KEY_CATCODE+" = b.cat_code";
 		sqlstr += " WHERE a._id < ?  "; 
 		sqlstr += " AND a."+KEY_CATCODE+"= b.cat_code";
 		// Descending order with a limit picks the six nearest lower ids. For id 50 this gives 49
 		// down to 44, skipping any id that is absent.
 		sqlstr += " ORDER BY a._id DESC Limit 6"; 
 	    	
    	return database.rawQuery(sqlstr,  
 	    			new String[] { String.valueOf(id) } );
     }	
 	
 	// getType ------------------------------------------------------------------
 	@Override
 	public String getType(Uri uri) { 
 		// Both the bare "cte" path and any single segment after it share one directory MIME type.
 		// Any other URI is rejected.
 		switch (uriMatcher.match(uri)){
 			case CTE: 
 					return "vnd.android.cursor.dir/cte";     
 			default:  
 					throw new IllegalArgumentException("Unsupported URI: " + uri);    
  		}  
 	}
 	//---------------------------------------------------------------------------
    // Content Provider Uri 
    
    static final UriMatcher uriMatcher;
 	static{
 	   // content URI of this provider
 	   Uri.parse("content://" + PROVIDER_NAME + "/cte");
 	   // NO_MATCH is the code returned for URIs that no addURI rule covers, which getType and
 	   // query turn into exceptions.
 	   uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
 	  
 	   uriMatcher.addURI(PROVIDER_NAME, "cte", CTE);
 	   // The * wildcard matches one path segment of any text, so "cte/anything" maps to the same
 	   // code as "cte".
 	   uriMatcher.addURI(PROVIDER_NAME, "cte/*", CTE);
 	}

	
	// Content Provider interfaces --------------------------------------------------------------------
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deleting is not supported through the provider. It always reports that zero rows were
		// removed.
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Every insert attempt throws, so outside callers cannot add notes.
		throw new SQLException("Failed to add a record into " + uri);
	}
	
	// onCreate 
	@Override
	public boolean onCreate() {
		// Connection to d/b 
		Context context = getContext();       
		// Opens the database for the queries as the screens do: the asset is copied when
		// missing, and an upgrade's saved state is restored.
		new TalkAdapter(context).applyPendingUpdates();
		// Returning true tells Android the provider started. The static database handle set by the
		// throwaway instance is what query uses afterwards.
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, // fields to be copied 
			String selection, // optional condition
			String[] selectionArgs, String sortOrder) {
	          	
		// Every provider query reads the notes table only, with no join to ginwcat.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    qb.setTables(DATABASE_TABLE);
	      
	    Cursor c = null;
	    // Rejects any URI outside the two "cte" forms before the selection is read.
	    switch (uriMatcher.match(uri)){
			case CTE:                        
				// The builder applies this map to the projection passed to qb.query below.
				qb.setProjectionMap(projectionMap);  
				break;       
			default:                                 
				throw new IllegalArgumentException("Unknown URI " + uri); 
	    }	
		// --- selection mode -------------------------------------------------------
			if (selection.equals("FAVOR")) {
				// The selection string names a mode instead of holding SQL. "FAVOR" returns the
				// favorite with the smallest id above selectionArgs[0]. LIMIT 1 is appended
				// through the orderBy text, so for the argument "40" the caller gets the first
				// favorite after id 40, one per call.
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_FAVORYN + "= 1 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-1")) {
				// Each "TALK-n" mode works like "FAVOR" but pages through notes whose catcode
				// equals n, one row after the given id per call.
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 1 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-2")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 2 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-3")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 3 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-4")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 4 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-6")) {
				// Same one-row paging for catcode 6. The caller passes the last id it received to
				// get the next note.
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 6 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-7")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 7 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-8")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 8 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-9")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 9 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-10")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 10 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-11")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 11 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-12")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 12 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-13")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 13 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-14")) {
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 14 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			} else if (selection.equals("TALK-15")) {
				// Final mode, catcode 15. Every mode binds selectionArgs to the single "_id > ?"
				// placeholder, so exactly one argument is expected.
				c = qb.query(
		                database, 
		                new String[] {  KEY_ROWID , 
		                				KEY_BODY,
		                				KEY_SRCTITLE,
		                				KEY_SRCCAT,
		                				KEY_CATCODE,
		                				KEY_FAVORMEM,
		                				KEY_FAVORDATE,
		                				KEY_FAVORTIME
		                	},            
                	KEY_CATCODE + "= 15 and _id > ? ",
                	 selectionArgs,
                	null, //groupBy, 
                	null, //having, 
                	KEY_ROWID + " LIMIT 1" //orderBy
                	); 
			}		
		// --------------------------------------------------------------------------
	    c.setNotificationUri(getContext().getContentResolver(), uri);         
	    // The returned cursor is registered for change notifications on the requested URI.
	    return c; 
	}
	
	
	/**
	 * Updating is not supported through the provider, so it always reports zero rows changed. The
	 * in-app flag methods write directly to the database instead.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
