/*
 * Stores and reads per-operator payment channel amount rows in the channel_amount SQLite table
 * through one lazily created shared instance. Each public entry point builds a fresh
 * ChannelDbHelper with openHelper, opens a database, does its work and closes the database and
 * helper in finally, so calls never share an open connection. refreshAmounts replaces the whole
 * table in one transaction and then stamps today's date in PrefsStore. The query methods turn
 * cursor rows into PayChannel objects, and where one result is returned, a later row replaces an
 * earlier one.
 */
package com.bridetra.platform.single.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.single.entity.PayChannel;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.BuildFlags;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.PrefsStore;

import java.util.ArrayList;

public class ChannelAmountDao {
	private String tableName = "channel_amount";
	private Context context = null;
	private static ChannelAmountDao instance;
	private static Object lock = new Object();
	ChannelDbHelper dbHelper;
	private static final String INSERT_SQL = "insert into channel_amount ('channel','amount','operator','isvalid','valid_start','valid_end','create_time') values (?,?,?,?,?,?,?);";

	private ChannelAmountDao(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized on the class, so only one instance is ever built; the context passed on later
	 * calls is ignored.
	 */
	public static synchronized ChannelAmountDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelAmountDao(context);
			return instance;
		}
		return instance;
	}

	/**
	 * 插入支付渠道 金额信息
	 * 
	 * @param payChannel
	 */
	public synchronized int insertAmount(PayChannel payChannel) {
		// Returns 0 on success and -1 when any step throws; the row id from insertAmountInDb is
		// not used.
		int result = 0;
		this.openHelper();
		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			insertAmountInDb(db, payChannel);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			this.closeHelper();
		}
		return result;

	}

	/**
	 * Binds the seven placeholders in INSERT_SQL column order; the caller owns the database and
	 * any transaction around it.
	 */
	public synchronized long insertAmountInDb(SQLiteDatabase db, PayChannel payChannel) {
		SQLiteStatement sqLiteStatement = db.compileStatement(INSERT_SQL);
		StatementBinder.bind(sqLiteStatement, 1, payChannel.channelName);
		StatementBinder.bind(sqLiteStatement, 2, payChannel.amounts);
		StatementBinder.bind(sqLiteStatement, 3, payChannel.operator);
		StatementBinder.bind(sqLiteStatement, 4, payChannel.isValid);
		StatementBinder.bind(sqLiteStatement, 5, payChannel.validStart);
		StatementBinder.bind(sqLiteStatement, 6, payChannel.validEnd);
		// create_time is stored as the current epoch time in milliseconds, as decimal text.
		StatementBinder.bind(sqLiteStatement, 7, "" + System.currentTimeMillis());
		long insert = sqLiteStatement.executeInsert();
		sqLiteStatement.close();
		return insert;
	}

	public synchronized ArrayList<String> getOperatorChannels(String channel) {
		ArrayList<String> operators = new ArrayList<String>();
		openHelper();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query(tableName, new String[]{"operator", "channel", "amount", "isvalid", "valid_start",
					"valid_end"}, "isvalid ='1' and operator in ('cm' ,'cu','ct')", null, "", "", "_id desc");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				PayChannel payChannel = new PayChannel(c);
				// Each operator is added once, and only when that row's amountMap has the
				// requested channel as a key.
				if (payChannel.amountMap.containsKey(channel) && !operators.contains(payChannel.operator)) {
					operators.add(payChannel.operator);
				}
				c.moveToNext();
			}
			// "other" is appended after the loop, so it is the last element whenever the query and
			// loop finish without an exception.
			operators.add("other");
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeHelper();
		}
		return operators;
	}

	/**
	 * Replaces the dbHelper field each time; every caller pairs it with closeHelper in finally.
	 */
	public void openHelper() {
		dbHelper = new ChannelDbHelper(context);
	}

	public synchronized void refreshAmounts(ArrayList<PayChannel> list) {
		this.openHelper();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// A null list leaves both the table and the stored refresh date untouched.
			if (list != null) {
				db.beginTransaction();
				// An empty where clause deletes every row, so the list fully replaces the table.
				db.delete(tableName, "", null);
				for (PayChannel amountModel : list) {
					insertAmountInDb(db, amountModel);
				}
				db.setTransactionSuccessful();
				// The transaction is ended here so the preference is written only after the
				// commit; the inTransaction check in finally stops a second endTransaction.
				db.endTransaction();
				PrefsStore.getInstance(context).put("refresh_paychannel_amount", DateUtil.getToday());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Ending without setTransactionSuccessful rolls back, so a failed insert keeps the
				// old rows.
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			this.closeHelper();
		}
	}

	public void closeHelper() {
		dbHelper.close();
	}

	/**
	 * 查询有效的渠道金额信息，返回最后一条
	 */
	public synchronized PayChannel getValidAmount() {
		PayChannel payChannel = null;
		this.openHelper();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// No ordering is given, so the loop keeps whichever matching row the cursor returns
			// last, or null when none match.
			Cursor c = db.query(tableName, new String[]{"operator", "channel", "amount",
					"isvalid", "valid_start", "valid_end"}, "isvalid ='1' and operator=?",
					new String[]{BuildFlags.operatorCode}, "", "", "");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				payChannel = new PayChannel(c);
				c.moveToNext();
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeHelper();
		}
		return payChannel;
	}

	/**
	 * 查询yeepay渠道的金额信息
	 */
	public synchronized PayChannel getYeepayAmount() {
		PayChannel payChannel = null;
		this.openHelper();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query(tableName, new String[]{"operator", "channel",
					"amount", "isvalid", "valid_start",
					"valid_end"}, "channel='yeepay'", null, "", "", "");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				payChannel = new PayChannel(c);
				c.moveToNext();
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeHelper();
		}
		return payChannel;
	}

	/**
	 * 获取当前运营商的支付通道
	 */
	public synchronized PayChannel getCurrentOperatorAmount(){
		PayChannel payChannel = null;
		this.openHelper();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query(tableName, new String[]{"operator", "channel",
					"amount", "isvalid", "valid_start",
					"valid_end"}, "isvalid ='1' and operator='" + DKSingleSDKSettings.PHONE_MNC + "'", null, "", "", "");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				payChannel = new PayChannel(c);
				// A cm row on the mm channel returns at once; otherwise the last matching row is
				// returned.
				if (payChannel.operator.equals("cm")
						&& payChannel.channelName.equals("mm")) {// cm运营商的mm通道直接返回
					c.close();
					db.close();
					return payChannel;
				}
				c.moveToNext();
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeHelper();
		}
		return payChannel;
	}
}
