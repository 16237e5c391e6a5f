/*
 * Wraps a MySqlite helper so that each insert, update, delete or query opens the writable
 * database, runs one statement and reports the outcome as a number instead of throwing. The write
 * methods close the connection after their statement. select0 leaves it open for the cursor it
 * returns. Errors are caught and printed or logged, so callers learn of a failure only through the
 * return value.
 */
package com.selvedor.kanqiula.adb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/***
 * 数据库操作类
 * 
 */
public class MyDBHelper {
	private final Context myContext;
	private MySqlite mySqlite;

	/**
	 * Set by open and used by every operation; each open call replaces it with the helper's
	 * writable database.
	 */
	private SQLiteDatabase mDb;

	public MyDBHelper(Context context) {
		this.myContext = context;
		mySqlite = new MySqlite(myContext);
	}

	public void open() throws SQLException {
		mDb = mySqlite.getWritableDatabase();
	}

	public void close() {
		// 关闭与数据库的连接
		mDb.close();
	}

	/**
	 * sql语句操作数据库，不能返回结果
	 * 
	 * @param sql
	 *            sql语句
	 * @param wherearg
	 *            参数
	 */
	public int insert0(String sql, String[] wherearg) {
		// Stays 0 if open or execSQL throws; 1 means the statement ran, not that any row changed.
		int flags = 0;
		try {
			open();
			mDb.execSQL(sql, wherearg);
			flags = 1;
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		close();
		return flags;
	}

	/** 给表添加数据 */
	public long insert(String TABLENAME, ContentValues dataValues) {
		// Holds the row id from SQLiteDatabase.insert, which returns -1 when the insert fails
		// without throwing; it stays 0 if an exception is caught here.
		long num = 0;
		try {
			open();
			num = mDb.insert(TABLENAME, null, dataValues);
			// 返回id
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("hao", "給表添加数据报错=====>" + ex);
		}
		close();
		return num;
	}

	/**
	 * sql语句查询数据库
	 * 
	 * @param sql
	 *            sql语句 参数
	 * @param wherearg
	 *            参数
	 * */
	public Cursor select0(String sql, String[] wherearg) {
		Cursor cursor = null;
		try {
			// The connection is not closed here because the returned cursor reads from it; the
			// result is null if the query throws.
			open();
			cursor = mDb.rawQuery(sql, wherearg);
		} catch (Exception e) {
			Log.d("hao", "查询数据库出错");
		}
		return cursor;
	}

	/**
	 * sql语句（update）更新数据库。
	 * 
	 * @param sql
	 *            sql语句
	 * @param wherearg
	 *            参数
	 */
	public int update(String sql, String[] wherearg) {
		int flags = 0;
		try {
			open();
			mDb.execSQL(sql, wherearg);
			flags = 1;
		} catch (Exception e) {
			Log.d("hao", "更新数据库出错");
		}
		close();
		return flags;
	}

	/**
	 * ContentValues更新数据库 参数：table 更新的数据表名 values 更新的ContentValues字段 whereClause
	 * 更新的where语句 whereArgs 参数
	 */
	public int updateData(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		int flags = 0;
		try {
			open();
			// Holds the affected row count, so 0 can mean no row matched as well as a caught
			// error.
			flags = mDb.update(table, values, whereClause, whereArgs);

		} catch (Exception e) {
			Log.d("hao", "更新数据库出错");
		}
		close();
		return flags;
	}

	/**
	 * sql语句（delete）删除数据
	 * 
	 * @param sql
	 *            sql语句
	 * @param wherearg
	 *            参数
	 */
	public int delete(String sql, String[] wherearg) {
		int flags = 0;
		try {
			open();
			mDb.execSQL(sql, wherearg);
			flags = 1;
		} catch (Exception e) {
			Log.d("hao", "删除数据库出错");
		}
		close();
		return flags;
	}

}
