package com.bridetra.Tank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bridetra.platform.single.storage.ChannelAmountDao;
import com.bridetra.platform.single.storage.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts DKTank on a phone of a given carrier and opens the pay centre from its "Buy" button. */
public class PayTestSupport {

	/** simOperator "" = no SIM; else a SIM that is ready, of that operator (46000 cm, 46001 cu, 46003 ct) */
	public static DKTank startTank(String simOperator) {
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM is set before the activity is built, so its start-up sees this carrier.
		shadowOf(tm).setSimState(simOperator.isEmpty() ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator(simOperator);
		// Clearing the last sent text keeps a wait for a text from seeing one left by an earlier
		// test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		DKTank tank = Robolectric.buildActivity(DKTank.class).setup().get();
		// The pay centre reads channels from storage, so the test waits until start-up has stored
		// the Yeepay amounts.
		TestUtil.waitFor(() -> ChannelAmountDao.getInstance(app).getYeepayAmount() != null);
		return tank;
	}

	/** the activity that the last action started, of the given class, started and resumed */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Each call takes the next started intent off the queue, so the last action must have
		// started exactly the expected activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/** the order_info rows: {orderid, channel, price, itemid, status} */
	public static List<String[]> orderRows() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// Rows are ordered by _id, so the last row is the latest order.
		Cursor c = db.rawQuery("select orderid, channel, price, itemid, status from order_info order by _id", null);
		List<String[]> rows = new ArrayList<String[]>();
		while (c.moveToNext()) {
			rows.add(new String[] {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)});
		}
		// Tests poll this in loops, so the cursor and database are closed on every call.
		c.close();
		db.close();
		return rows;
	}

	public static String lastRowStatus() {
		List<String[]> rows = orderRows();
		// With no rows this returns null, so a check such as "3".equals(...) stays false.
		return rows.isEmpty() ? null : rows.get(rows.size() - 1)[4];
	}

}
