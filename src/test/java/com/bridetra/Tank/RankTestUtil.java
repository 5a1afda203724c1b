package com.bridetra.Tank;

import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.parser.RequestBuilder;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.util.ResourceLookup;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Other players on the DK server stand-in, their records, and reading the rank screens. */
public class RankTestUtil {

	static RequestBuilder requests() {
		return ServiceLocator.sharedRequestBuilder();
	}

	/** a new DK user with a nickname: {userid, sessionid} */
	static String[] player(String name, String nickname) {
		// Registers with a fixed password; the reply's userid and sessionid are all that later
		// requests need.
		JSONObject user = TestUtil.post(requests().buildRegisterRequest(name, "secret"));
		String[] player = {user.optString("userid"), user.optString("sessionid")};
		// Without this step the rank row shows an empty nickname, as me() does in RanksTest: "2
		// 200points".
		TestUtil.post(requests().buildSetNicknameRequest(player[0], player[1], nickname));
		return player;
	}

	/** the user of this phone: {userid, sessionid} */
	static String[] me() {
		ProductInfo user = SessionManager.getInstance().getCurrentUser();
		return new String[] {user.getUserId(), user.getSessionId()};
	}

	/** a record (tag 12) in a competition, or in a chess event on a date */
	static void record(String[] player, String competitionId, String eventId, int value, String date) {
		JSONObject reply = TestUtil.post(requests().buildSubmitRecordRequest(player[0], player[1], competitionId, eventId,
				value, String.valueOf(value), date, ""));
		// A nonzero errorcode fails the test here at the setup, not later as a missing or
		// misplaced rank row.
		if (reply.optInt("errorcode") != 0) {
			throw new AssertionError(reply.toString());
		}
	}

	static int id(String name) {
		return ResourceLookup.getViewId(RuntimeEnvironment.getApplication(), name);
	}

	static String text(View parent, String id) {
		return ((TextView) parent.findViewById(id(id))).getText().toString();
	}

	/** the texts of the given views, joined by spaces */
	static String texts(View parent, String... ids) {
		StringBuilder texts = new StringBuilder();
		for (String id : ids) {
			// The space goes only between texts, so an empty text keeps both spaces: "2", "" and
			// "200points" give "2  200points".
			texts.append(texts.length() > 0 ? " " : "").append(text(parent, id));
		}
		return texts.toString();
	}

	static Adapter rowsOf(ListView list) {
		Adapter adapter = list.getAdapter();
		// Header views are left out, so row i is the i-th data row the adapter holds.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** the list's rows as the adapter binds them, each the texts of the given views joined by spaces */
	static List<String> rows(ListView list, String... ids) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = rowsOf(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// There is no view to reuse, so each row is bound afresh, whatever the list has laid
			// out.
			rows.add(texts(adapter.getView(i, null, list), ids));
		}
		return rows;
	}
}
