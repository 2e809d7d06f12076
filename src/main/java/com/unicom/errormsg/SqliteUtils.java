/*
 * Loads payment error codes from assets/errormsg.txt into a local SQLite table and looks up one
 * entry per query. initDatabase fills the table inside a single transaction, refilling only on
 * request or when the table is empty, and QueryDB returns the first matching row or null. Both
 * methods open their own database and close it before returning.
 */
package com.unicom.errormsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 支付失败提示库：错误码 -> 说明、提示、建议（数据来自 assets/errormsg.txt）
 */
public class SqliteUtils {
	private final String databaseName = "errormsg.db";
	private final String tableName = "errormsg";
	private static final String DATA_FILE = "errormsg.txt";

	public final String COLUMN_KEY = "errkey";
	public final String COLUMN_MSG = "msg";
	public final String COLUMN_NOTICE = "notice";
	public final String COLUMN_ADV = "adv";

	private Context context;
	private ErrorMsgDatabaseHelper dbHelper;

	public SqliteUtils(Context context) {
		this.context = context;
		this.dbHelper = new ErrorMsgDatabaseHelper(this, context);
	}

	/**
	 * Static accessors that let code in the same package read the private database and table
	 * names.
	 */
	static String getDatabaseName(SqliteUtils utils) {
		return utils.databaseName;
	}

	static String getTableName(SqliteUtils utils) {
		return utils.tableName;
	}

	/**
	 * 建表并写入错误信息；refill 为 true 时清空重写，否则只在表为空时写入
	 */
	public void initDatabase(boolean refill) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// COUNT(*) always returns one row, so moveToFirst and getInt(0) are valid even when the
		// table is empty.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
		cursor.moveToFirst();
		boolean empty = cursor.getInt(0) == 0;
		cursor.close();
		if (!refill && !empty) {
			db.close();
			return;
		}
		db.beginTransaction();
		try {
			// Deleting inside the transaction means the old rows return if the fill fails, because
			// endTransaction rolls back without setTransactionSuccessful.
			db.delete(tableName, null, null);
			// 每行：错误码|说明|提示|建议（两条建议用 ;:; 隔开），# 开头为注释
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(DATA_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines and lines starting with '#' in the first column are skipped; a '#'
				// after leading spaces is still parsed as data.
				if (line.trim().equals("") || line.startsWith("#")) {
					continue;
				}
				// A limit of -1 keeps trailing empty fields, so "1001|msg||" gives an empty notice
				// and advice instead of too few parts.
				String[] parts = line.split("\\|", -1);
				ContentValues values = new ContentValues();
				// Only the code is trimmed, so "1001 |msg|..." stores 1001; a code that is not a
				// number throws NumberFormatException, which is not caught and rolls the
				// transaction back.
				values.put(COLUMN_KEY, Integer.parseInt(parts[0].trim()));
				values.put(COLUMN_MSG, parts[1]);
				values.put(COLUMN_NOTICE, parts[2]);
				values.put(COLUMN_ADV, parts[3]);
				db.insert(tableName, null, values);
			}
			reader.close();
			db.setTransactionSuccessful();
		} catch (IOException e) {
			Log.e("errormsg", "read " + DATA_FILE + " failed: " + e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 查询一条错误信息，没有则返回 null
	 */
	public ErrorMsgBean QueryDB(String[] columns, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null);
		ErrorMsgBean bean = null;
		// Only the first matching row is used, so several rows with one errkey still yield one
		// bean, and no match gives null.
		if (cursor.moveToFirst()) {
			bean = new ErrorMsgBean(cursor.getInt(cursor.getColumnIndex(COLUMN_KEY)),
					cursor.getString(cursor.getColumnIndex(COLUMN_MSG)),
					cursor.getString(cursor.getColumnIndex(COLUMN_NOTICE)),
					cursor.getString(cursor.getColumnIndex(COLUMN_ADV)));
		}
		cursor.close();
		db.close();
		return bean;
	}
}
