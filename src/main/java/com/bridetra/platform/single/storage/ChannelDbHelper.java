/*
 * Opens or creates the database dk_channel.db at version 1. onCreate builds the channel_amount
 * table, whose columns are all TEXT apart from the autoincrement _id.
 */
package com.bridetra.platform.single.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The pay channels and their amounts (ChannelAmountDao). */
public class ChannelDbHelper extends SQLiteOpenHelper {

	public ChannelDbHelper(Context context) {
		super(context, "dk_channel.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE channel_amount (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel TEXT, amount TEXT,"
				+ " operator TEXT, isvalid TEXT, valid_start TEXT, valid_end TEXT, create_time TEXT)");
	}

	/**
	 * Nothing migrates here, so raising the version number would leave the old table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only one
	}
}
