/*
 * Opens or creates dk_single.db at version 1. On first open it creates three tables: order_info,
 * game_online_info and dk_user.
 */
package com.bridetra.platform.single.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's own tables: orders (OrderDao), play time (OrderDao) and users (UserDao). */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "dk_single.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The desc column name is quoted because DESC is an SQL keyword; without the quotes this
		// CREATE TABLE statement fails.
		db.execSQL("CREATE TABLE order_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, orderid TEXT, \"desc\" TEXT,"
				+ " channel TEXT, itemid TEXT, itemname TEXT, price TEXT, status TEXT, order_time TEXT, create_time TEXT)");
		db.execSQL("CREATE TABLE game_online_info (date TEXT, duration TEXT, version TEXT, upload_status TEXT)");
		// userid is the primary key, so dk_user holds at most one row per user. The logout and
		// login-mark times are stored as INTEGER columns.
		db.execSQL("CREATE TABLE dk_user (userid TEXT PRIMARY KEY, username TEXT, sessionid TEXT, phonenumber TEXT,"
				+ " kubi TEXT, registtype INTEGER, logouttime INTEGER, userstate INTEGER, logintype INTEGER,"
				+ " d1 TEXT, d2 TEXT, d3 TEXT, loginmarktime INTEGER, nickname TEXT, accounttype INTEGER)");
	}

	/**
	 * No migration runs, so raising the version number leaves every table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only one
	}
}
