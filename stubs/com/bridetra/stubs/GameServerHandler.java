/*
 * Stand-in for the game's own score server, the one com.bridetra.Util.IAHttp posts to
 * (/baiduC/servlet/GameData, binary DataOutputStream protocol, int type first); part of StandInServer,
 * for tests and the start command, loopback only. It registers users, keeps uploaded scores and
 * answers the DK top list from them.
 */
package com.bridetra.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GameServerHandler {
	static final int REG_USER = 0, UPLOAD_SCORE = 1, TOP_TEN = 2, USER_PAY = 3, REG_DK_USER = 4,
			UPLOAD_ADD_SCORE = 5, DK_TOP_TEN = 7;
	static final int TOP = 10;

	private final DKServerHandler dk;
	/** imsi -> {name, ua, gameid} */
	private final Map<String, String[]> players = new HashMap<String, String[]>();
	/** gameid -> imsi -> best uploaded score */
	private final Map<Integer, Map<String, Integer>> scores = new HashMap<Integer, Map<String, Integer>>();
	/** {imsi, gameid, payid} */
	private final List<String[]> payments = new ArrayList<String[]>();
	/** DK user id -> phone */
	private final Map<String, String> dkUsers = new HashMap<String, String>();
	/** gameid -> DK user id -> total score, in order of first upload */
	private final Map<Integer, Map<String, Integer>> totals = new HashMap<Integer, Map<String, Integer>>();

	synchronized List<String[]> payments() {
		return new ArrayList<String[]>(payments);
	}

	synchronized Map<String, String> dkUsers() {
		return new HashMap<String, String>(dkUsers);
	}

	GameServerHandler(DKServerHandler dk) {
		this.dk = dk;
	}

	private static Map<String, Integer> of(Map<Integer, Map<String, Integer>> map, int gameid) {
		Map<String, Integer> m = map.get(gameid);
		if (m == null) {
			m = new LinkedHashMap<String, Integer>();
			map.put(gameid, m);
		}
		return m;
	}

	/** Reads one request and answers the bytes IAHttp reads back (none for most types). */
	synchronized byte[] handle(DataInputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int type = in.readInt();
		switch (type) {
		case REG_USER: {
			String imsi = in.readUTF();
			String name = in.readUTF();
			String ua = in.readUTF();
			players.put(imsi, new String[] {name, ua, String.valueOf(in.readInt())});
			break;
		}
		case UPLOAD_SCORE: {
			String imsi = in.readUTF();
			int gameid = in.readInt();
			int score = in.readInt();
			in.readInt(); // spe_num
			Integer best = of(scores, gameid).get(imsi);
			if (best == null || score > best) {
				of(scores, gameid).put(imsi, score);
			}
			break;
		}
		case TOP_TEN:
			in.readUTF();
			break;
		case USER_PAY: {
			String imsi = in.readUTF();
			int gameid = in.readInt();
			payments.add(new String[] {imsi, String.valueOf(gameid), String.valueOf(in.readInt())});
			break;
		}
		case REG_DK_USER: {
			String userid = in.readUTF();
			dkUsers.put(userid, in.readUTF());
			in.readInt(); // gameid
			out.writeInt(dk.competitionStatus());
			break;
		}
		case UPLOAD_ADD_SCORE: {
			String userid = in.readUTF();
			int gameid = in.readInt();
			int score = in.readInt();
			in.readInt(); // spe_num
			Integer total = of(totals, gameid).get(userid);
			of(totals, gameid).put(userid, (total == null ? 0 : total) + score);
			break;
		}
		case DK_TOP_TEN: {
			String userid = in.readUTF();
			List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(of(totals, in.readInt()).entrySet());
			list.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
			int pos = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getKey().equals(userid)) {
					pos = i;
				}
			}
			int count = Math.min(TOP, list.size());
			out.writeInt(pos);
			out.writeInt(count);
			out.writeInt(pos < 0 ? 0 : list.get(pos).getValue());
			out.writeInt(2 * count);
			for (int i = 0; i < count; i++) {
				out.writeUTF(list.get(i).getKey());
				out.writeUTF(String.valueOf(list.get(i).getValue()));
			}
			break;
		}
		default:
			throw new IOException("unknown type " + type);
		}
		out.flush();
		return bytes.toByteArray();
	}
}
