/*
 * Creates and rebuilds the SQLite table that stores error entries, taking the database name, table
 * name and column names from the SqliteUtils it is given. onCreate builds the table and onUpgrade
 * drops and recreates it.
 */
package com.unicom.errormsg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ErrorMsgDatabaseHelper extends SQLiteOpenHelper {
	final SqliteUtils utils;
    
    public ErrorMsgDatabaseHelper(SqliteUtils utils, Context context) 
    {
		super( context, SqliteUtils.getDatabaseName(utils), null, 1);
        this.utils = utils;
    }


    public ErrorMsgDatabaseHelper(SqliteUtils utils, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) 
    {
		super(context, name, factory, version);
		this.utils = utils;
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
        // The key column is an INTEGER PRIMARY KEY, so no two rows can share a key; the other
        // three columns are text.
        String CREATE_TABLE = "CREATE TABLE " + SqliteUtils.getTableName(utils) + " ("                
                + utils.COLUMN_KEY + " INTEGER" + " PRIMARY KEY,"
                + utils.COLUMN_MSG + " TEXT,"
                + utils.COLUMN_NOTICE + " TEXT,"
                + utils.COLUMN_ADV + " TEXT);";
        
        db.execSQL(CREATE_TABLE); 
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row, and the table comes back empty.
        db.execSQL("DROP TABLE IF EXISTS " + SqliteUtils.getTableName(utils));
        onCreate(db);
    }
}
