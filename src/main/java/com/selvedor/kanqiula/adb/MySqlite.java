/*
 * Creates and versions the local SQLite database, which holds one notice table of autoincrement
 * row ids and notice_id values.
 */
package com.selvedor.kanqiula.adb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqlite extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME_NOTICE = "notice";
	static final String DATABASE_NAME = "kanqiula";

	public MySqlite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql_notice = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_NOTICE
				+ "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
				+ ",notice_id INTEGER NOT NULL"
				+ ")";
		db.execSQL(sql_notice);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the notice table and recreates it empty, so stored notice ids
		// are lost on upgrade.
		String sql_Upgrade_Notice = "DROP TABLE IF EXISTS "
				+ TABLE_NAME_NOTICE;
		db.execSQL(sql_Upgrade_Notice);
		this.onCreate(db);
	}
}
