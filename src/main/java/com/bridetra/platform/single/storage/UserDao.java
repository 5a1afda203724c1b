/*
 * Stores and reads user records in the dk_user SQLite table for the UserStore interface, mapping
 * rows to and from ProductInfo. Every public method is synchronized and runs the same cycle:
 * openHelper builds a fresh DatabaseHelper, a database is taken from it, the work runs, then the
 * cursor and database are closed and closeHelper drops the helper, so nothing stays open between
 * calls. saveUser inserts or updates a row by user id inside a transaction and reports 0 or -1.
 * The lookups build ProductInfo through toUserInfo or toUserSummary and rethrow any failure as
 * SQLiteException. The latest-user queries rank rows by loginmarktime, newest first.
 */
package com.bridetra.platform.single.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.util.BuildFlags;

import java.util.Date;

public class UserDao implements UserStore {

    /**
     * Copied from BuildFlags.DEBUG when the object is built; log writes to the Android log only
     * while it is true.
     */
    private boolean debug = BuildFlags.DEBUG;

    private void log(String msg) {
        if (debug) {
            Log.d("wen", msg);
        }
    }

    /**
     * The full projection that toUserInfo reads. findByUserId builds its where clause from index
     * 0, so "userid" must stay first. d1, d2 and d3 are selected, but toUserInfo reads none of
     * them.
     */
    private static final String[] ALL_COLUMNS = new String[]{
            "userid",
            "username",
            "sessionid",
            "phonenumber",
            "kubi",
            "registtype",
            "logouttime",
            "userstate",
            "logintype",
            "d1",
            "d2",
            "d3",
            "loginmarktime",
            "nickname",
            "accounttype"

    };
    /**
     * The projection for toUserSummary. It must hold every column that method reads, because
     * getColumnIndex returns -1 for a column that is absent.
     */
    private static final String[] LOGIN_COLUMNS = new String[]{
            "userid",
            "username",
            "sessionid",
            "nickname"
    };
    private static final String[] ID_COLUMNS = new String[]{
            "userid"
    };

    private Context context = null;
    /**
     * Set by openHelper and cleared by closeHelper within each public call. Every user of it holds
     * the same object monitor, so one call cannot replace it under another.
     */
    private DatabaseHelper helper = null;

    public UserDao(Context context) {
        this.context = context;
    }

    /**
     * Has twelve placeholders in this column order, and the bind indexes 1 to 12 in saveUser must
     * follow it. d1, d2 and d3 are never inserted.
     */
    private static final String INSERT_USER_SQL = "INSERT INTO dk_user (userid, username, sessionid, phonenumber, kubi, registtype, logouttime, userstate, logintype, loginmarktime, nickname, accounttype) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Upserts by user id. It returns 0 when exactly one row was updated or the insert produced a
     * row id. It returns -1 in every other case, including any exception.
     */
    @Override
    public synchronized int saveUser(ProductInfo userInfo) {
        int result = 0;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        // sqlEscapeString turns the id into a quoted SQL literal. String.valueOf turns a null id
        // into the text "null", which is then matched literally.
        String whereClause = "userid=" + DatabaseUtils.sqlEscapeString(String.valueOf(userInfo.getUserId()));
        try {
            openHelper();
            db = helper.getWritableDatabase();
            // The endTransaction call in finally commits only if setTransactionSuccessful was
            // reached. An exception skips that call, so the transaction rolls back.
            db.beginTransaction();

            cursor = db.query("dk_user", null, whereClause, null, null, null, null);

            if (null != cursor && cursor.getCount() > 0) {
                // Update.
                ContentValues values = new ContentValues();
                // An update writes only the fields that are set: null strings, null dates and zero
                // ints keep the stored value, so an update can never reset registtype, userstate,
                // logintype or accounttype to 0. If no field is set, values is empty, db.update
                // throws IllegalArgumentException, and the catch turns that into -1.
                if (null != userInfo.getUserName()) {
                    values.put("username", userInfo.getUserName());
                }
                if (null != userInfo.getSessionId()) {
                    values.put("sessionid", userInfo.getSessionId());
                }
                if (null != userInfo.getPhoneNumber()) {
                    values.put("phonenumber", userInfo.getPhoneNumber());
                }
                if (null != userInfo.getKubi()) {
                    values.put("kubi", userInfo.getKubi());
                }
                if (0 != userInfo.getRegistType()) {
                    values.put("registtype", userInfo.getRegistType());
                }
                if (null != userInfo.getLogoutTime()) {
                    values.put("logouttime",
                            null != userInfo.getLogoutTime() ? userInfo.getLogoutTime().getTime() : 0);
                }
                if (0 != userInfo.getUserState()) {
                    values.put("userstate", userInfo.getUserState());
                }
                if (0 != userInfo.getLoginType()) {
                    values.put("logintype", userInfo.getLoginType());
                }
                if (null != userInfo.getLoginMarkTime()) {
                    values.put("loginmarktime", userInfo.getLoginMarkTime().getTime());
                }
                if (null != userInfo.getNickName()) {
                    log("modify nickName == " + userInfo.getNickName());
                    values.put("nickname", userInfo.getNickName());
                }
                if (0 != userInfo.getAccountType()) {
                    values.put("accounttype", userInfo.getAccountType());
                }
                int affectRows = db.update("dk_user",
                        values, whereClause, null);
                // For example, if two rows share the id, affectRows is 2 and the result is -1. The
                // transaction is still marked successful, so both rows keep the change.
                result = (affectRows == 1 ? 0 : -1);
            } else {
                // Insert.
                SQLiteStatement insertStatement = db.compileStatement(INSERT_USER_SQL);
                StatementBinder.bind(insertStatement, 1, userInfo.getUserId());
                StatementBinder.bind(insertStatement, 2, userInfo.getUserName());
                StatementBinder.bind(insertStatement, 3, userInfo.getSessionId());
                StatementBinder.bind(insertStatement, 4, userInfo.getPhoneNumber());
                StatementBinder.bind(insertStatement, 5, userInfo.getKubi());
                StatementBinder.bindInt(insertStatement, 6, userInfo.getRegistType());
                StatementBinder.bindLong(insertStatement, 7, null != userInfo.getLogoutTime() ? userInfo.getLogoutTime().getTime() : 0L);
                StatementBinder.bindInt(insertStatement, 8, userInfo.getUserState());
                StatementBinder.bindInt(insertStatement, 9, userInfo.getLoginType());
                StatementBinder.bindLong(insertStatement, 10, null != userInfo.getLoginMarkTime() ? userInfo.getLoginMarkTime().getTime() : 0L);
                StatementBinder.bind(insertStatement, 11, userInfo.getNickName());
                StatementBinder.bindInt(insertStatement, 12, userInfo.getAccountType());

                long id = insertStatement.executeInsert();
                insertStatement.close();
                // executeInsert returns -1 when no row was inserted.
                result = (-1 == id ? -1 : 0);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        } finally {
            // If getWritableDatabase threw, db is still null and no transaction was begun, so only
            // closeHelper runs.
            if (db != null) {
                if (null != cursor) {
                    cursor.close();
                }
                db.endTransaction();
                db.close();
            }
            closeHelper();
        }
        return result;
    }

    @Override
    public synchronized ProductInfo findByUserId(String userId) {
        ProductInfo user = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            openHelper();
            db = helper.getReadableDatabase();
            // The same escaping as in saveUser is used, so a null userId searches for the text
            // "null".
            String whereClause = ALL_COLUMNS[0] + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
            String orderBy = null;
            String groupBy = null;
            String having = null;
            cursor = db.query(
                    "dk_user", ALL_COLUMNS, whereClause,
                    null, groupBy, having, orderBy);
            if (null != cursor && 0 != cursor.getCount()) {
                cursor.moveToFirst();
                user = toUserInfo(cursor);
            }
        } catch (Exception e) {
            // Any failure, including one inside toUserInfo, reaches callers only as
            // SQLiteException, which carries the original exception's text.
            throw new SQLiteException(e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
            closeHelper();
        }
        return user;
    }

    @Override
    public synchronized ProductInfo findSummaryByState(int state) {
        ProductInfo user = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            openHelper();
            db = helper.getReadableDatabase();
            // The int is joined straight into the SQL text, so it needs no quoting.
            String whereClause = "userstate=" + state;
            String orderBy = "loginmarktime DESC";

            String groupBy = null;
            String having = null;
            // Only state 2 is looked up; any other state yields null.
            cursor = state == 2 ? db.query("dk_user", LOGIN_COLUMNS, whereClause,
                    null, groupBy, having, orderBy) : null;
            if (null != cursor && 0 != cursor.getCount()) {
                cursor.moveToFirst();
                user = toUserSummary(cursor);
            }
        } catch (Exception e) {
            throw new SQLiteException(e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
            closeHelper();
        }
        return user;
    }

    @Override
    public synchronized String getLatestUserId() {
        String userId = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            openHelper();
            db = helper.getReadableDatabase();
            String whereClause = null;
            String orderBy = "loginmarktime DESC";
            String groupBy = null;
            String having = null;
            cursor = db.query(
                    "dk_user", ID_COLUMNS, whereClause,
                    null, groupBy, having, orderBy);
            if (null != cursor && 0 != cursor.getCount()) {
                cursor.moveToFirst();
                // Throws if the column is absent, and the catch rethrows that as SQLiteException.
                int columnIndex = cursor.getColumnIndexOrThrow("userid");
                userId = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            throw new SQLiteException(e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
            closeHelper();
        }
        return userId;
    }

    @Override
    public synchronized ProductInfo findLatestUser() {
        ProductInfo user = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            openHelper();
            db = helper.getReadableDatabase();
            String whereClause = null;
            String orderBy = "loginmarktime DESC";
            String groupBy = null;
            String having = null;
            cursor = db.query(
                    "dk_user", ALL_COLUMNS, whereClause,
                    null, groupBy, having, orderBy);
            if (null != cursor && 0 != cursor.getCount()) {
                cursor.moveToFirst();
                user = toUserInfo(cursor);
            }
        } catch (Exception e) {
            throw new SQLiteException(e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
            closeHelper();
        }
        return user;
    }

    @Override
    public synchronized ProductInfo findUserByState(int state) {
        ProductInfo user = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            openHelper();
            db = helper.getReadableDatabase();
            String whereClause = "userstate=" + state;
            String orderBy = "loginmarktime DESC";

            String groupBy = null;
            String having = null;
            // Only state 2 is looked up; any other state yields null.
            cursor = state == 2 ? db.query("dk_user", ALL_COLUMNS, whereClause,
                    null, groupBy, having, orderBy) : null;
            if (null != cursor && 0 != cursor.getCount()) {
                log("cursor != null");
                cursor.moveToFirst();
                user = toUserInfo(cursor);
            }
        } catch (Exception e) {
            throw new SQLiteException(e.toString());
        } finally {
            if (null != db) {
                db.close();
            }
            if (null != cursor) {
                cursor.close();
            }
            closeHelper();
        }
        return user;
    }

    /**
     * Reads the row the cursor is already positioned on, so callers must move it first. Times are
     * stored as epoch milliseconds and come back as Date objects. A stored 0 becomes Date(0)
     * rather than null, so this method never yields a null logout time or login mark time.
     */
    private ProductInfo toUserInfo(Cursor cursor) {
        ProductInfo user = new ProductInfo();
        user.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        user.setUserName(cursor.getString(cursor.getColumnIndex("username")));
        user.setSessionId(cursor.getString(cursor.getColumnIndex("sessionid")));
        user.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phonenumber")));
        user.setKubi(cursor.getString(cursor.getColumnIndex("kubi")));
        user.setRegistType(cursor.getInt(cursor.getColumnIndex("registtype")));
        long logoutTime = cursor.getLong(cursor.getColumnIndex("logouttime"));
        user.setLogoutTime(new Date(logoutTime));
        user.setUserState(cursor.getInt(cursor.getColumnIndex("userstate")));
        user.setLoginType(cursor.getInt(cursor.getColumnIndex("logintype")));
        long loginMarkTime = cursor.getLong(cursor.getColumnIndex("loginmarktime"));
        user.setLoginMarkTime(new Date(loginMarkTime));
        user.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
        user.setAccountType(cursor.getInt(cursor.getColumnIndex("accounttype")));
        return user;
    }

    /**
     * Reads only the four LOGIN_COLUMNS fields. Every other ProductInfo field keeps whatever
     * default ProductInfo gives it.
     */
    private ProductInfo toUserSummary(Cursor cursor) {
        ProductInfo user = new ProductInfo();
        user.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
        user.setUserName(cursor.getString(cursor.getColumnIndex("username")));
        user.setSessionId(cursor.getString(cursor.getColumnIndex("sessionid")));
        user.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
        return user;
    }

    /**
     * Builds a new DatabaseHelper on every call rather than reusing one. It locks the same monitor
     * as the public methods.
     */
    private synchronized void openHelper() {
        helper = new DatabaseHelper(context);
    }

    /**
     * Drops only the reference. The public methods close their database and cursor themselves
     * before this runs.
     */
    private synchronized void closeHelper() {
        helper = null;
    }
}
