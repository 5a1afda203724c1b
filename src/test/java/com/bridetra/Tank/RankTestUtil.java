package com.bridetra.Tank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.parser.RequestBuilder;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.view.ClickDebouncer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Other players on the DK server stand-in, their records, and reading the rank screens. */
public class RankTestUtil {

	/** DKTank after its start-up (account and competition init) */
	static DKTank startTank() {
		DKTank tank = Robolectric.buildActivity(DKTank.class).setup().get();
		TestUtil.waitFor(() -> tank.account != null && tank.competition != null);
		return tank;
	}

	static RequestBuilder requests() {
		return ServiceLocator.sharedRequestBuilder();
	}

	/** posts a request body the way the SDK does and returns the stand-in's reply */
	static JSONObject post(String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dk.server") + "/standalone/test")
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Connection", "close"); // a kept-alive loopback connection waits for delayed ACKs
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(bytes);
			}
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** a new DK user with a nickname: {userid, sessionid} */
	static String[] player(String name, String nickname) {
		JSONObject user = post(requests().buildRegisterRequest(name, "secret"));
		String[] player = {user.optString("userid"), user.optString("sessionid")};
		post(requests().buildSetNicknameRequest(player[0], player[1], nickname));
		return player;
	}

	/** the user of this phone: {userid, sessionid} */
	static String[] me() {
		ProductInfo user = SessionManager.getInstance().getCurrentUser();
		return new String[] {user.getUserId(), user.getSessionId()};
	}

	/** a record (tag 12) in a competition, or in a chess event on a date */
	static void record(String[] player, String competitionId, String eventId, int value, String date) {
		JSONObject reply = post(requests().buildSubmitRecordRequest(player[0], player[1], competitionId, eventId,
				value, String.valueOf(value), date, ""));
		if (reply.optInt("errorcode") != 0) {
			throw new AssertionError(reply.toString());
		}
	}

	static int id(String name) {
		return ResourceLookup.getViewId(RuntimeEnvironment.getApplication(), name);
	}

	static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(ResourceLookup.getStringId(RuntimeEnvironment.getApplication(), name));
	}

	/** a click that the SDK's double-click filter lets through */
	static void click(View view) {
		ClickDebouncer.getInstance().ignoreNext();
		view.performClick();
	}

	static View button(DKTank tank, String text) {
		ViewGroup screen = (ViewGroup) ((ViewGroup) tank.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < screen.getChildCount(); i++) {
			View child = screen.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static String text(View parent, String id) {
		return ((TextView) parent.findViewById(id(id))).getText().toString();
	}

	/** the texts of the given views, joined by spaces */
	static String texts(View parent, String... ids) {
		StringBuilder texts = new StringBuilder();
		for (String id : ids) {
			texts.append(texts.length() > 0 ? " " : "").append(text(parent, id));
		}
		return texts.toString();
	}

	static Adapter rowsOf(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** the list's rows as the adapter binds them, each the texts of the given views joined by spaces */
	static List<String> rows(ListView list, String... ids) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = rowsOf(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list), ids));
		}
		return rows;
	}
}
