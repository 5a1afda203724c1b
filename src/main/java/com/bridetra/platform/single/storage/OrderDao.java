/*
 * Keeps local payment orders in order_info and play-time records in game_online_info through one
 * shared instance whose Context lives in a static field. Most methods create a DatabaseHelper with
 * openHelper, run their SQL and close the database, and usually the helper, in finally.
 * queryOrderStatus, insertPaidOrder and updateOrderPaid take a SQLiteDatabase and run inside the
 * caller's transaction. syncOrders chains them: it asks queryOrderStatus about each order and then
 * updates it or inserts it, so both paths store status "3". Play-time rows stay pending with
 * upload_status '0' until markOnlineUploaded sets every pending row to '1'.
 */
package com.bridetra.platform.single.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.single.entity.PayChannel;
import com.bridetra.platform.single.entity.SessionInfo;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.PrefsStore;

import java.util.ArrayList;
import java.util.Calendar;

public class OrderDao {
	private String tableName = "order_info";
	private static OrderDao instance;
	private static Object lock = new Object();
	private static final String INSERT_SQL = "INSERT INTO " + "order_info"
			+ " ('orderid','desc','channel','itemid','price','order_time','create_time') VALUES(?,?,?,?,?,?,?)";

	DatabaseHelper dbHelper;

	private OrderDao(Context context) {
		appContext = context;
	}

	/**
	 * Set by the constructor, so it holds the context given to the first getInstance call.
	 */
	private static Context appContext = null;

	public static synchronized OrderDao getInstance(Context context) {
		if (instance == null) {
			instance = new OrderDao(context);
			return instance;
		}
		return instance;
	}

	/**
	 * Returns 3 when no row has this orderid (insert needed), 1 when the stored status is "3"
	 * (already paid) and 2 otherwise (update needed); for example, a stored "unknown" gives 2.
	 * Only the first matching row is read.
	 */
	public  synchronized int queryOrderStatus(SQLiteDatabase db, String orderId) {
		int status = 3;
		Cursor cursor = db.query(tableName, new String[]{"status"}, "orderid = ?",
				new String[]{String.valueOf(orderId)}, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String storedStatus = cursor.getString(0);
			status = storedStatus.equals("3") ? 1 : 2; // Success : Update
		}
		cursor.close();
		return status;
	}

	/**
	 * 插入订单信息
	 * 
	 * @param orderInfo
	 */
	public synchronized int insertOrder(OrderInfo orderInfo) {
		// Returns -1 when db.insert reports failure with -1; the transaction is still committed.
		int result = 0;
		SQLiteDatabase db = null;
		openHelper();
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = orderInfo.toContentValues();
			long insert = db.insert(tableName, null, values);
			if (insert == -1) {
				result = -1;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			closeHelper();
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
					db.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			closeHelper();
		}
		return result;
	}

	/**
	 * 插入订单信息
	 * 
	 * @param payChannel
	 */
	public synchronized int insertOrderRecord(PayChannel payChannel) {
		// Binds PayChannel fields to order columns by position: channelName to orderid, amounts to
		// desc, isValid to channel, validStart to itemid, validEnd to price, and the current time
		// to order_time.
		int result = 0;
		SQLiteDatabase db = null;
		openHelper();
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			SQLiteStatement sqLiteStatement = db.compileStatement(INSERT_SQL);
			StatementBinder.bind(sqLiteStatement, 1, payChannel.channelName);
			StatementBinder.bind(sqLiteStatement, 2, payChannel.amounts);
			StatementBinder.bind(sqLiteStatement, 3, payChannel.isValid);
			StatementBinder.bind(sqLiteStatement, 4, payChannel.validStart);
			StatementBinder.bind(sqLiteStatement, 5, payChannel.validEnd);
			// Stores Date.toString text of the current time in the default time zone.
			StatementBinder.bind(sqLiteStatement, 6, Calendar.getInstance().getTime().toString());
			long insert = sqLiteStatement.executeInsert();
			if (insert == -1) {
				result = -1;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
		return result;
	}

	/**
	 * 根据itemid查询已完成订单的orderid
	 */
	public String getOrderIdByItem(String itemid) {
		// Returns the orderid of the first completed (status "3") order for the item, or "" when
		// there is none.
		SQLiteDatabase db = null;
		Cursor c = null;
		String orderid = "";
		try {
			openHelper();
			db = dbHelper.getReadableDatabase();
			c = db.query(tableName, new String[]{"orderid"},
					"itemid = ? and status = '3'", new String[]{String.valueOf(itemid)}, "", "", "");
			c.moveToFirst();
			if (c.getCount() > 0) {
				orderid = c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) {
				db.close();
			}
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return orderid;
	}

	public void openHelper() {
		dbHelper = new DatabaseHelper(appContext);
	}

	/**
	 * 直接插入一条支付成功的记录
	 */
	public synchronized void insertPaidOrder(SQLiteDatabase db, ContentValues values) {
		// Modifies the caller's ContentValues in place; the result of the insert is not checked.
		values.put("status", "3");
		db.insert(tableName, null, values);
	}

	/**
	 * 更新订单状态
	 * 
	 * @param orderId
	 *            订单id
	 * @param status
	 *            订单状态
	 */
	public synchronized void updateOrderStatus(String orderId, String status) {
		openHelper();
		// Opened outside the try, so a failure to open the database reaches the caller.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("update ").append(tableName).append(" set status = ? where orderid = ?");
			// String.valueOf turns a null status or id into the text "null" rather than SQL NULL.
			db.execSQL(sql.toString(), new Object[]{String.valueOf(status), String.valueOf(orderId)});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
	}

	/**
	 * 记录游戏时长
	 */
	public void recordOnlineDuration(String date, String duration, String versionCode, String hour_second) {

		// Adds duration to the pending row for the same date and version, or inserts a new pending
		// row; for example, a stored 120 plus 30 becomes 150. Both values must parse as long, and
		// a parse failure rolls back.
		SQLiteDatabase db = null;
		try {
			openHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			String sql_get_duration = "select date, duration from game_online_info where upload_status = '0' and date = ? and version = ?";
			Cursor c = db.rawQuery(sql_get_duration, new String[]{date, versionCode});
			c.moveToFirst();
			if (c.getCount() > 0) {
				long oldDuration = Long.valueOf(c.getString(c.getColumnIndex("duration")));
				long newAppend = Long.valueOf(duration);
				long resultDuration = oldDuration + newAppend;
				String update_sql = "update game_online_info set duration = ? where date = ? and version = ?";
				db.execSQL(update_sql, new Object[]{String.valueOf(resultDuration), date, versionCode});
			} else {
				String sql_insert = "insert into game_online_info (date, duration, version, upload_status) values (?, ?, ?, '0')";
				db.execSQL(sql_insert, new Object[]{date, String.valueOf(duration), versionCode});
			}
			c.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			closeHelper();
		}
	}

	/**
	 * 同步订单信息
	 * 
	 * @param orderlist
	 */
	public synchronized void syncOrders(ArrayList<ContentValues> orderlist) {
		SQLiteDatabase db = null;
		try {
			openHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// A null list throws inside the try, so nothing is written and the preference is not
			// updated.
			for (ContentValues contentValues : orderlist) {
				int status = queryOrderStatus(db, contentValues.getAsString("orderid"));
				// Status 1 means the order is already paid locally, so it is skipped.
				if (status == 2) { // Update
					updateOrderPaid(db, contentValues);
				} else if (status == 3) { // Insert
					insertPaidOrder(db, contentValues);
				}
			}
			db.setTransactionSuccessful();
			// Ended early so the preference date is written only after a commit; finally then
			// skips endTransaction because inTransaction is false.
			db.endTransaction();
			PrefsStore.getInstance(appContext).put("query_nonconsumer", DateUtil.getToday());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			closeHelper();
		}
	}

	public void closeHelper() {
		dbHelper.close();
	}

	/**
	 * 更新订单为已支付
	 * 
	 * @param db
	 * @param values
	 */
	public synchronized void updateOrderPaid(SQLiteDatabase db, ContentValues values) {
		// The id is read before status is added; values keeps orderid, so it is rewritten with the
		// same value.
		String[] args = new String[]{String.valueOf(values.getAsString("orderid"))};
		values.put("status", "3");
		db.update(tableName, values, "orderid= ?", args);
	}

	/**
	 * 更新订单
	 * 
	 * @param orderInfo
	 */
	public synchronized void updateOrder(OrderInfo orderInfo) {
		openHelper();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("update ").append(tableName).append(" set status = ? where orderid = ?");
			// The status written is orderInfo.getPayState() as text.
			db.execSQL(sql.toString(),
					new Object[]{String.valueOf(orderInfo.getPayState()), String.valueOf(orderInfo.getOrderId())});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			closeHelper();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
	}

	/**
	 * 获取本地未完成的yeepay订单
	 */
	public synchronized ArrayList<OrderInfo> getPendingOrders() {
		SQLiteDatabase db = null;
		ArrayList<OrderInfo> orderlist = new ArrayList<OrderInfo>();
		try {
			openHelper();
			db = dbHelper.getReadableDatabase();
			Cursor c = db.rawQuery("select orderid, channel, price, itemid, itemname, status, desc, order_time from "
					+ tableName + " where channel = 'yeepay' and status not in('2','3');", null);
			// The cursor starts before the first row, so moveToNext also handles an empty result.
			while (c.moveToNext()) {
				OrderInfo info = new OrderInfo(c);
				orderlist.add(info);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return orderlist;
	}

	/**
	 * 上传在线时间后，将记录置为已上传
	 */
	public synchronized void markOnlineUploaded() {
		SQLiteDatabase db = null;
		try {
			openHelper();
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// One statement flips every row still at '0', not only the rows last returned by
			// getPendingOnlineInfo.
			String sql_update = "update game_online_info set upload_status = '1' where upload_status = '0'";
			db.execSQL(sql_update);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			closeHelper();
		}
	}

	/**
	 * 获取待上传的游戏时长（最多300条）
	 */
	public synchronized ArrayList<SessionInfo> getPendingOnlineInfo() {
		SQLiteDatabase db = null;
		ArrayList<SessionInfo> list = new ArrayList<SessionInfo>();
		Cursor c = null;
		try {
			openHelper();
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			// Returns at most 300 pending rows, in no set order; the transaction only wraps this
			// read.
			String sql_query = "select * from game_online_info where upload_status = '0' limit 300";
			c = db.rawQuery(sql_query, null);
			while (c.moveToNext()) {
				SessionInfo model = new SessionInfo();
				model.setDate(c.getString(c.getColumnIndex("date")));
				model.setDuration(c.getString(c.getColumnIndex("duration")));
				model.setVersion(c.getString(c.getColumnIndex("version")));
				list.add(model);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
		return list;
	}

	/**
	 * 获得今天指定渠道中状态为3的订单数量
	 * 
	 * @return
	 */
	public synchronized int countTodayOrders() {
		int count = 0;
		openHelper();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String[] paying_channel_filter = {"cuhj", "sfdx", "cmb", "mm"};
			// Today's date in yyyy-MM-dd form plus "%" makes LIKE match any order_time that starts
			// with that date.
			String today_filter = DateUtil.formatCurrentDate("yyyy-MM-dd") + "%";
			Cursor c = db
					.rawQuery("select count(*) from order_info where order_time like ?"
							+ " and channel in (?,?,?,?) and status = '3'", new String[]{today_filter,
							paying_channel_filter[0], paying_channel_filter[1], paying_channel_filter[2], paying_channel_filter[3]});
			c.moveToFirst();
			// count(*) always yields one row, so the loop runs once and keeps that count.
			while (!c.isAfterLast()) {
				count = c.getInt(0);
				c.moveToNext();
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeHelper();
		}
		return count;
	}

	/**
	 * 获取所有未知状态的订单
	 * 
	 * @return
	 */
	public synchronized ArrayList<OrderInfo> getUnknownOrders() {
		SQLiteDatabase db = null;
		ArrayList<OrderInfo> unknowns = new ArrayList<OrderInfo>();
		try {
			openHelper();
			db = dbHelper.getReadableDatabase();
			String selectArr[] = new String[]{"orderid", "channel", "price", "itemid",
					"itemname", "status", "desc", "order_time"};
			// Orders in status 'unknown' or 'dealing', oldest _id first.
			Cursor c = db.query(tableName, selectArr, "status = 'unknown' or status = 'dealing'", null, null, null, "_id");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				unknowns.add(new OrderInfo(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) {
				db.close();
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return unknowns;
	}
}
