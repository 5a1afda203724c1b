/*
 * Stand-in for the DK platform server (the JSON service behind https://<host>.example/standalone/...),
 * for tests and the start command; part of StandInServer, loopback only.
 * Each POST body is the JSON that parser.RequestBuilder writes; the reply is what parser.ResponseParser
 * reads for the body's "tag". Every answer comes from what earlier requests stored (users, sessions,
 * nicknames, passwords, phone bindings and SMS codes, records, orders); the competitions and the pay
 * channels come from dk-server-data.json. It is billing too: an order is paid only by setOrderPaid().
 */
package com.bridetra.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DKServerHandler {
	static final int OK = 0;
	static final int ERR_UNKNOWN_TAG = 1002;
	static final int ERR_PASSWORD = 1003;
	static final int ERR_SESSION = 1004;
	static final int ERR_NOT_BOUND_YET = 1011;
	static final int ERR_PHONE_TAKEN = 1012;
	static final int ERR_VERIFY_CODE = 1013;
	static final int ERR_NO_AWARD = 1020;
	static final int ERR_NO_COMPETITION = 1030;
	static final int ERR_NO_ORDER = 1040;
	static final int ERR_NICKNAME_TAKEN = -10003;
	static final int ERR_NICKNAME_INVALID = -10001;

	static final int ORDER_PENDING = 1, ORDER_FAILED = 2, ORDER_PAID = 3, ORDER_ID_USED = 4;

	static final class User {
		String id, session, device, username = "", nickname = "", password = "", phone = "";
		int registerType = 0, accountType = 1;
		Map<Integer, String> awardPhones = new HashMap<Integer, String>();
	}

	static final class Record {
		String userId, show;
		int value;
	}

	static final class Order {
		String id, device, channel, itemId, amount = "", time;
		int status = ORDER_PENDING;
	}

	/** A random code (tag 28) waiting for the "code#password" SMS, and what came of it. */
	static final class BindRequest {
		String session, phone;
		int result = ERR_NOT_BOUND_YET;
	}

	private final JSONArray competitions;
	private final JSONArray payChannels;
	private final Random random = new Random();
	private int nextUserId = 10001;
	private final Map<String, User> usersById = new LinkedHashMap<String, User>();
	private final Map<String, User> usersBySession = new HashMap<String, User>();
	private final Map<String, User> usersByDevice = new HashMap<String, User>();
	/** key: competition id, or competition|event|date for a chess event; users in submission order. */
	private final Map<String, LinkedHashMap<String, Record>> records = new HashMap<String, LinkedHashMap<String, Record>>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** card number -> the status its recharges get (a test's own call); unset: pending */
	private final Map<String, Integer> cardStatus = new HashMap<String, Integer>();
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>(); // phone -> {code, session}
	private final Map<String, BindRequest> bindRequests = new HashMap<String, BindRequest>(); // random code ->
	private final Map<String, JSONArray> onlineTimes = new HashMap<String, JSONArray>();
	/** competition|event|date -> the award id of that chess day */
	private final Map<String, Integer> dayAwardIds = new HashMap<String, Integer>();

	DKServerHandler(JSONObject data) throws JSONException {
		competitions = data.getJSONArray("competitions");
		payChannels = data.getJSONArray("paychannels");
	}

	synchronized String handle(String body) throws JSONException {
		JSONObject req = new JSONObject(body);
		int tag = Integer.parseInt(req.get("tag").toString());
		JSONObject r = new JSONObject();
		r.put("errorcode", OK);
		r.put("errormsg", "ok");
		r.put("accept_time", String.valueOf(System.currentTimeMillis()));
		int code;
		switch (tag) {
		case 1: code = nonConsumables(req, r); break;
		case 2: r.put("paychannels", payChannelsReply()); code = OK; break;
		case 3: code = makeOrder(req, r); break;
		case 4: code = queryOrder(req, r); break;
		case 5: code = cardRecharge(req, r); break;
		case 6: code = onlineTime(req); break;
		case 10: case 31: code = init(tag, req, r); break;
		case 15: code = topRanks(req, r); break;
		case 19: code = eventRanks(req, r); break;
		case 32: code = nicknames(req, r); break;
		case 100: code = OK; break;
		default:
			if (tag == 30) {
				code = login(req, r);
				break;
			}
			User user = usersBySession.get(req.optString("sessionid"));
			String uid = req.optString("userid");
			if (user == null || (uid.length() > 0 && !uid.equals(user.id))) {
				code = needsSession(tag) ? ERR_SESSION : ERR_UNKNOWN_TAG;
			} else {
				code = withSession(tag, user, req, r);
			}
		}
		if (code != OK) {
			r.put("errorcode", code);
			r.put("errormsg", message(code));
		}
		return r.toString();
	}

	private static boolean needsSession(int tag) {
		return tag == 11 || tag == 12 || tag == 14 || tag == 16 || tag == 17 || tag == 18 || tag == 20
				|| tag == 21 || tag == 23 || tag == 25 || tag == 26 || tag == 27 || tag == 28 || tag == 29 || tag == 30;
	}

	private int withSession(int tag, User user, JSONObject req, JSONObject r) throws JSONException {
		switch (tag) {
		case 11: {
			int code = setNickname(user, req.optString("nickname"));
			putUser(r, user);
			return code;
		}
		case 12: return submitRecord(user, req, r);
		case 14: return myRank(user, req, r);
		case 16: return chessAttends(user, req, r);
		case 17: return awardInfo(user, req, r);
		case 18: return ackAward(user, req, r);
		case 20: {
			// nickname + record: replies the new rank
			int code = setNickname(user, req.optString("nickname"));
			return code != OK ? code : submitRecord(user, req, r);
		}
		case 21:
			if (!user.password.equals(req.optString("oldpwd"))) {
				return ERR_PASSWORD;
			}
			user.password = req.optString("newpwd");
			return OK;
		case 23: return bindPhone(user, req.optString("phonenumber"), req.optString("verifycode"), r);
		case 25: {
			r.put("rank_new", rankOf(user, initCompetition()));
			return bindPhone(user, req.optString("newphonenumber"), req.optString("verifycode"), r);
		}
		case 26: {
			String phone = req.optString("phonenumber");
			User owner = userByPhone(phone);
			if (req.optInt("flag") == 2 && owner != null && owner != user) {
				return ERR_PHONE_TAKEN;
			}
			String sms = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, new String[] {sms, user.session}); // it goes to the phone by SMS, not in the reply
			r.put("phonenumber", phone);
			return OK;
		}
		case 27: {
			String[] sent = smsCodes.get(user.phone);
			boolean ok = sent != null && sent[1].equals(user.session) && sent[0].equals(req.optString("verifycode"));
			return ok ? OK : ERR_VERIFY_CODE;
		}
		case 28: {
			// a random code for the "code#password" SMS that completes the account
			String randomCode;
			do {
				randomCode = String.format("%06d", random.nextInt(1000000));
			} while (bindRequests.containsKey(randomCode));
			BindRequest bind = new BindRequest();
			bind.session = user.session;
			bindRequests.put(randomCode, bind);
			r.put("randomcode", randomCode);
			return OK;
		}
		case 29: { // the bind result of a random code
			String randomCode = req.optString("randomcode");
			BindRequest bind = bindRequests.get(randomCode);
			if (bind == null || !bind.session.equals(user.session)) {
				return ERR_VERIFY_CODE;
			}
			r.put("randomcode", randomCode);
			r.put("phonenumber", bind.phone == null ? "" : bind.phone);
			return bind.result;
		}
		default:
			return ERR_UNKNOWN_TAG;
		}
	}

	private static String message(int code) {
		switch (code) {
		case ERR_UNKNOWN_TAG: return "unknown request";
		case ERR_PASSWORD: return "wrong password";
		case ERR_SESSION: return "session invalid";
		case ERR_NOT_BOUND_YET: return "no SMS received yet";
		case ERR_PHONE_TAKEN: return "phone already bound";
		case ERR_VERIFY_CODE: return "wrong verify code";
		case ERR_NO_AWARD: return "no award";
		case ERR_NO_COMPETITION: return "no such competition";
		case ERR_NO_ORDER: return "no such order";
		case ERR_NICKNAME_TAKEN: return "nickname already used";
		case ERR_NICKNAME_INVALID: return "nickname invalid";
		default: return "error";
		}
	}

	// ---------------------------------------------------------------- users

	private static String device(JSONObject req) {
		return req.optString("imei") + "/" + req.optString("udid");
	}

	private User newUser(String device) {
		User user = new User();
		user.id = String.valueOf(nextUserId++);
		user.session = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + user.id;
		user.device = device;
		usersById.put(user.id, user);
		usersBySession.put(user.session, user);
		return user;
	}

	private User userByPhone(String phone) {
		for (User user : usersById.values()) {
			if (phone.length() > 0 && phone.equals(user.phone)) {
				return user;
			}
		}
		return null;
	}

	private void putUser(JSONObject r, User user) throws JSONException {
		r.put("userid", user.id);
		r.put("sessionid", user.session);
		r.put("username", user.username);
		r.put("nickname", user.nickname);
		r.put("registertype", user.registerType);
		r.put("accounttype", user.accountType);
		r.put("binding_mobile", user.phone);
	}

	/** Tags 10 and 31: the user of the session, else the device's user, else a new one. */
	private int init(int tag, JSONObject req, JSONObject r) throws JSONException {
		String device = device(req);
		User user = usersBySession.get(req.optString("sessionid"));
		if (user == null || !user.id.equals(req.optString("userid"))) {
			user = usersByDevice.get(device);
		}
		if (user == null) {
			user = newUser(device);
			usersByDevice.put(device, user);
		}
		putUser(r, user);
		JSONObject comp = initCompetition();
		putUserCompetition(r, user, comp);
		if (tag == 10) {
			r.put("competition_id", comp == null ? "" : comp.getString("competition_id"));
			if (comp != null) {
				String[] keys = {"competition_type", "competition_status", "ranking_rule", "competition_title",
						"competition_subtitle", "competition_desc", "competition_img_url", "competition_rules",
						"competition_award", "competition_bests_desc", "competition_award_title", "competition_events"};
				for (String key : keys) {
					r.put(key, comp.get(key));
				}
			}
		}
		return OK;
	}

	/** The user's standing in the competition: rank_num, bests (-1 = none) and its award. */
	private void putUserCompetition(JSONObject r, User user, JSONObject comp) throws JSONException {
		JSONObject award = comp == null ? null : comp.getJSONObject("award");
		Record best = comp == null ? null : records(comp.getString("competition_id")).get(user.id);
		r.put("rank_num", rankOf(user, comp));
		r.put("bests", best == null ? -1 : best.value);
		r.put("award_id", award == null ? 0 : award.getInt("award_id"));
		r.put("award_txt", award == null ? "" : award.getString("award_txt"));
		r.put("award_mobile", award == null ? "" : awardPhone(user, award.getInt("award_id")));
		r.put("flag_user_award", comp == null ? 0 : awardFlag(user, comp, comp.getString("competition_id")));
	}

	private int login(JSONObject req, JSONObject r) throws JSONException {
		String name = req.optString("username");
		String password = req.optString("password");
		User user = null;
		for (User u : usersById.values()) {
			if (name.length() > 0 && (name.equals(u.username) || name.equals(u.phone))) {
				user = u;
			}
		}
		if (user == null) {
			// registers a new user under that name
			user = newUser(device(req));
			user.username = name;
			user.password = password;
			user.registerType = 1;
			user.accountType = 2;
		} else if (!user.password.equals(password)) {
			return ERR_PASSWORD;
		}
		putUser(r, user);
		r.put("phonenumber", user.phone);
		return OK;
	}

	private int setNickname(User user, String nickname) {
		if (nickname.trim().length() == 0 || nickname.length() > 12) {
			return ERR_NICKNAME_INVALID;
		}
		for (User other : usersById.values()) {
			if (other != user && nickname.equals(other.nickname)) {
				return ERR_NICKNAME_TAKEN;
			}
		}
		user.nickname = nickname;
		return OK;
	}

	private int bindPhone(User user, String phone, String verifyCode, JSONObject r) throws JSONException {
		String[] sent = smsCodes.get(phone);
		if (sent == null || !sent[1].equals(user.session) || !sent[0].equals(verifyCode)) {
			return ERR_VERIFY_CODE;
		}
		User owner = userByPhone(phone);
		if (owner != null && owner != user) {
			return ERR_PHONE_TAKEN;
		}
		smsCodes.remove(phone);
		user.phone = phone;
		user.accountType = 2;
		r.put("phonenumber", phone);
		return OK;
	}

	/** The SMS "randomCode#password" reaching the service number from a phone. */
	synchronized boolean deliverSms(String fromPhone, String text) {
		int hash = text.indexOf('#');
		BindRequest bind = hash < 0 ? null : bindRequests.get(text.substring(0, hash));
		if (bind == null || bind.result == OK) {
			return false;
		}
		User user = usersBySession.get(bind.session);
		User owner = userByPhone(fromPhone);
		if (owner != null && owner != user) {
			bind.result = ERR_PHONE_TAKEN;
			return false;
		}
		user.password = text.substring(hash + 1);
		user.phone = fromPhone;
		user.accountType = 2;
		bind.phone = fromPhone;
		bind.result = OK;
		return true;
	}

	/** For tests: a competition's ranking rule (1: lower is better, 2: higher). */
	synchronized void setRankingRule(String competitionId, int rule) throws JSONException {
		competition(competitionId).put("ranking_rule", rule);
	}

	synchronized String smsCodeFor(String phone) {
		String[] sent = smsCodes.get(phone);
		return sent == null ? null : sent[0];
	}

	// ---------------------------------------------------------------- competitions and ranks

	/** The competition that init (tags 10, 31) presents: the first open one in the data. */
	private JSONObject initCompetition() throws JSONException {
		for (int i = 0; i < competitions.length(); i++) {
			if (competitions.getJSONObject(i).getInt("competition_status") == 1) {
				return competitions.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject competition(String id) throws JSONException {
		for (int i = 0; i < competitions.length(); i++) {
			if (competitions.getJSONObject(i).getString("competition_id").equals(id)) {
				return competitions.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean isChess(JSONObject comp) throws JSONException {
		return comp.getInt("competition_type") == 0;
	}

	private LinkedHashMap<String, Record> records(String key) {
		LinkedHashMap<String, Record> map = records.get(key);
		if (map == null) {
			map = new LinkedHashMap<String, Record>();
			records.put(key, map);
		}
		return map;
	}

	/** The records of a ranking, best first by the competition's rule (1: lower is better, 2: higher). */
	private List<Record> ranking(JSONObject comp, String key) throws JSONException {
		final boolean lowerIsBetter = comp.getInt("ranking_rule") == 1;
		List<Record> list = new ArrayList<Record>(records(key).values());
		// stable sort: ties keep the order of first submission
		list.sort((a, b) -> lowerIsBetter ? Integer.compare(a.value, b.value) : Integer.compare(b.value, a.value));
		return list;
	}

	private static int indexOf(List<Record> ranking, String userId) {
		for (int i = 0; i < ranking.size(); i++) {
			if (ranking.get(i).userId.equals(userId)) {
				return i;
			}
		}
		return -1;
	}

	/** 1-based rank in a non-chess competition, -1 without a record. */
	private int rankOf(User user, JSONObject comp) throws JSONException {
		if (comp == null) {
			return -1;
		}
		int index = indexOf(ranking(comp, comp.getString("competition_id")), user.id);
		return index < 0 ? -1 : index + 1;
	}

	private static String key(JSONObject comp, String eventId, String date) throws JSONException {
		String cid = comp.getString("competition_id");
		return isChess(comp) ? cid + "|" + eventId + "|" + date : cid;
	}

	private JSONArray rankRows(List<Record> ranking, int from, int to) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = from; i < to; i++) {
			Record rec = ranking.get(i);
			rows.put(new JSONObject().put("rank_num", i + 1).put("userid", rec.userId)
					.put("nickname", usersById.get(rec.userId).nickname).put("best_val", rec.show));
		}
		return rows;
	}

	/** Tags 12 and 20: keeps the user's best record and answers the rank it has now. */
	private int submitRecord(User user, JSONObject req, JSONObject r) throws JSONException {
		JSONObject comp = competition(req.optString("competition_id"));
		if (comp == null) {
			return ERR_NO_COMPETITION;
		}
		String key = key(comp, req.optString("competition_event_id"), req.optString("date"));
		int value = req.optInt("record_val");
		String show = req.optString("record_show");
		Record best = records(key).get(user.id);
		boolean lowerIsBetter = comp.getInt("ranking_rule") == 1;
		if (best == null || (lowerIsBetter ? value < best.value : value > best.value)) {
			if (best == null) {
				best = new Record();
				best.userId = user.id;
				records(key).put(user.id, best);
			}
			best.value = value;
			best.show = show.length() > 0 ? show : String.valueOf(value);
		}
		r.put("rank_new", indexOf(ranking(comp, key), user.id) + 1);
		return OK;
	}

	/** Tag 14: up to 50 rows around the user; rank_user_index is the user's row, -1 without a record. */
	private int myRank(User user, JSONObject req, JSONObject r) throws JSONException {
		JSONObject comp = competition(req.optString("competition_id"));
		if (comp == null) {
			return ERR_NO_COMPETITION;
		}
		List<Record> ranking = ranking(comp, comp.getString("competition_id"));
		int index = indexOf(ranking, user.id);
		int from = index < 0 ? 0 : Math.max(0, Math.min(index - 25, ranking.size() - 50));
		int to = index < 0 ? 0 : Math.min(ranking.size(), from + 50);
		r.put("rank_user_index", index < 0 ? -1 : index - from);
		r.put("ranks", rankRows(ranking, from, to));
		return OK;
	}

	/** Tag 15: the top N of a competition. */
	private int topRanks(JSONObject req, JSONObject r) throws JSONException {
		JSONObject comp = competition(req.optString("competition_id"));
		if (comp == null) {
			return ERR_NO_COMPETITION;
		}
		List<Record> ranking = ranking(comp, comp.getString("competition_id"));
		int top = Integer.parseInt(req.optString("top_number", "50").trim());
		r.put("ranks", rankRows(ranking, 0, Math.min(top, ranking.size())));
		return OK;
	}

	/** Tag 19: the top N of one chess event on one date, with the titles. */
	private int eventRanks(JSONObject req, JSONObject r) throws JSONException {
		JSONObject comp = competition(req.optString("competition_id"));
		if (comp == null) {
			return ERR_NO_COMPETITION;
		}
		String eventId = req.optString("competition_event_id");
		List<Record> ranking = ranking(comp, key(comp, eventId, req.optString("event_date")));
		JSONObject event = event(comp, eventId);
		r.put("competition_title", comp.getString("competition_title"));
		r.put("competition_event_title", event == null ? "" : event.getString("competition_event_title"));
		r.put("ranks", rankRows(ranking, 0, Math.min(req.optInt("top_number", 10), ranking.size())));
		return OK;
	}

	private static JSONObject event(JSONObject comp, String eventId) throws JSONException {
		JSONArray events = comp.getJSONArray("competition_events");
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getString("competition_event_id").equals(eventId)) {
				return events.getJSONObject(i);
			}
		}
		return null;
	}

	/** Tag 16: every chess event (and date) the user has a record in. */
	private int chessAttends(User user, JSONObject req, JSONObject r) throws JSONException {
		JSONObject comp = competition(req.optString("competition_id"));
		JSONArray rows = new JSONArray();
		String prefix = req.optString("competition_id") + "|";
		for (String key : records.keySet()) {
			if (comp == null || !isChess(comp) || !key.startsWith(prefix) || !records.get(key).containsKey(user.id)) {
				continue;
			}
			String[] parts = key.split("\\|", -1);
			List<Record> ranking = ranking(comp, key);
			JSONObject event = event(comp, parts[1]);
			rows.put(new JSONObject().put("competition_event_id", parts[1])
					.put("competition_event_title", event == null ? "" : event.getString("competition_event_title"))
					.put("event_date", parts[2]).put("rank_num", indexOf(ranking, user.id) + 1)
					.put("best_val", records.get(key).get(user.id).show)
					.put("flag_user_award", awardFlag(user, comp, key)));
		}
		r.put("myranks", rows);
		return OK;
	}

	/** The award id of a ranking: the competition's; each chess day its own, numbered from the competition's. */
	private int awardId(JSONObject comp, String key) throws JSONException {
		int id = comp.getJSONObject("award").getInt("award_id");
		if (key.indexOf('|') < 0) {
			return id;
		}
		if (!dayAwardIds.containsKey(key)) {
			dayAwardIds.put(key, id * 1000 + dayAwardIds.size() + 1);
		}
		return dayAwardIds.get(key);
	}

	/** 0: no award, 1: the user's rank earns the award, 2: the award phone was given. */
	private int awardFlag(User user, JSONObject comp, String key) throws JSONException {
		int index = indexOf(ranking(comp, key), user.id);
		if (index < 0 || index >= comp.getJSONObject("award").getInt("award_top")) {
			return 0;
		}
		return user.awardPhones.containsKey(awardId(comp, key)) ? 2 : 1;
	}

	private static String awardPhone(User user, int awardId) {
		String phone = user.awardPhones.get(awardId);
		return phone == null ? "" : phone;
	}

	/** Tag 17: the award of a competition (event, date) the user's rank earns. */
	private int awardInfo(User user, JSONObject req, JSONObject r) throws JSONException {
		JSONObject comp = competition(req.optString("competition_id"));
		if (comp == null) {
			return ERR_NO_COMPETITION;
		}
		String key = key(comp, req.optString("competition_event_id"), req.optString("event_date"));
		if (awardFlag(user, comp, key) == 0) {
			return ERR_NO_AWARD;
		}
		int awardId = awardId(comp, key);
		r.put("award_id", awardId);
		r.put("award_txt", comp.getJSONObject("award").getString("award_txt"));
		r.put("award_mobile", awardPhone(user, awardId));
		return OK;
	}

	/** Tag 18: stores the phone for an award the user has earned in some ranking. */
	private int ackAward(User user, JSONObject req, JSONObject r) throws JSONException {
		int awardId = req.optInt("award_id");
		boolean earned = false;
		for (int i = 0; i < competitions.length(); i++) {
			JSONObject comp = competitions.getJSONObject(i);
			String cid = comp.getString("competition_id");
			for (String key : records.keySet()) {
				if ((key.equals(cid) || key.startsWith(cid + "|")) && awardId(comp, key) == awardId
						&& awardFlag(user, comp, key) > 0) {
					earned = true;
				}
			}
		}
		putUser(r, user);
		if (!earned) {
			return ERR_NO_AWARD;
		}
		user.awardPhones.put(awardId, req.optString("award_mobile"));
		return OK;
	}

	/** Tag 32: the nickname of each user id, in order ("" for an unknown id). */
	private int nicknames(JSONObject req, JSONObject r) throws JSONException {
		JSONArray ids = req.optJSONArray("userids");
		JSONArray names = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			User user = usersById.get(ids.getString(i));
			names.put(user == null ? "" : user.nickname);
		}
		r.put("nicknames", names);
		return OK;
	}

	// ---------------------------------------------------------------- orders and pay channels

	private JSONArray payChannelsReply() throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < payChannels.length(); i++) {
			JSONObject channel = new JSONObject(payChannels.getJSONObject(i).toString());
			// PayChannel keeps "amounts" as a JSON text
			channel.put("amounts", channel.get("amounts").toString());
			list.put(channel);
		}
		return list;
	}

	private void putOrder(JSONObject r, Order order) throws JSONException {
		r.put("orderid", order.id);
		r.put("orderstatus", order.status);
	}

	/** Tag 3: a new order id is stored unpaid; a known id answers 4 (used); orderstatus "5" cancels. */
	private int makeOrder(JSONObject req, JSONObject r) throws JSONException {
		String id = req.optString("orderid");
		Order order = orders.get(id);
		if ("5".equals(req.optString("orderstatus"))) {
			if (order == null) {
				return ERR_NO_ORDER;
			}
			if (order.status != ORDER_PAID) {
				order.status = ORDER_FAILED;
			}
			putOrder(r, order);
			return OK;
		}
		if (id.length() == 0) {
			return ERR_NO_ORDER;
		}
		if (order != null) {
			r.put("orderid", id);
			r.put("orderstatus", ORDER_ID_USED);
			return OK;
		}
		order = newOrder(req);
		putOrder(r, order);
		return OK;
	}

	private Order newOrder(JSONObject req) {
		Order order = new Order();
		order.id = req.optString("orderid");
		order.device = device(req);
		order.channel = req.optString("paychannel");
		order.itemId = req.optString("itemid");
		order.amount = req.optString("amount", "");
		order.time = String.valueOf(System.currentTimeMillis());
		orders.put(order.id, order);
		return order;
	}

	private int queryOrder(JSONObject req, JSONObject r) throws JSONException {
		Order order = orders.get(req.optString("orderid"));
		if (order == null) {
			return ERR_NO_ORDER;
		}
		putOrder(r, order);
		return OK;
	}

	/** Tag 5: the card goes with the order (made now if tag 3 did not); the answer is its status: pending
	 * unless a test set the card's status (paid or refused). */
	private int cardRecharge(JSONObject req, JSONObject r) throws JSONException {
		String id = req.optString("orderid");
		if (id.length() == 0) {
			return ERR_NO_ORDER;
		}
		Order order = orders.get(id);
		if (order == null) {
			order = newOrder(req);
		}
		order.amount = String.valueOf(req.optInt("pay_num"));
		Integer status = cardStatus.get(req.optString("card_num"));
		if (status != null && order.status != ORDER_PAID) {
			order.status = status;
		}
		putOrder(r, order);
		return OK;
	}

	/** Tag 1: the paid orders of the requesting device. */
	private int nonConsumables(JSONObject req, JSONObject r) throws JSONException {
		JSONArray items = new JSONArray();
		String device = device(req);
		for (Order order : orders.values()) {
			if (order.status == ORDER_PAID && order.device.equals(device)) {
				items.put(new JSONObject().put("orderid", order.id).put("itemid", order.itemId)
						.put("ordertime", order.time));
			}
		}
		r.put("itemcount", String.valueOf(items.length()));
		r.put("items", items);
		return OK;
	}

	private int onlineTime(JSONObject req) throws JSONException {
		JSONArray data = req.optJSONArray("data");
		String device = device(req);
		if (!onlineTimes.containsKey(device)) {
			onlineTimes.put(device, new JSONArray());
		}
		for (int i = 0; data != null && i < data.length(); i++) {
			onlineTimes.get(device).put(data.get(i));
		}
		return OK;
	}

	synchronized void setCardStatus(String cardNumber, int status) {
		cardStatus.put(cardNumber, status);
	}

	synchronized void setOrderPaid(String orderId) {
		Order order = orders.get(orderId);
		if (order == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		order.status = ORDER_PAID;
	}

	/** Closes a competition of the data file: init presents the next open one. */
	synchronized void closeCompetition(String id) {
		try {
			competition(id).put("competition_status", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** For IAHttp's REG_DK_USER: 1 when a competition is open, else 0. */
	synchronized int competitionStatus() {
		try {
			return initCompetition() == null ? 0 : 1;
		} catch (JSONException e) {
			return 0;
		}
	}
}
