package com.bridetra.platform.single.storage;

import android.database.sqlite.SQLiteStatement;

/** Binds the DAOs' values to a compiled statement; index counts from 1. */
public class StatementBinder {

	/** a null string binds null */
	public static void bind(SQLiteStatement statement, int index, String value) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}

	public static void bindInt(SQLiteStatement statement, int index, int value) {
		statement.bindLong(index, value);
	}

	public static void bindLong(SQLiteStatement statement, int index, long value) {
		statement.bindLong(index, value);
	}
}
