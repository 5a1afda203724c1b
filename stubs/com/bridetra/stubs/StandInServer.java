/*
 * Stand-in servers for tests and the README's start command, in one loopback-only program (JDK HttpServer):
 * - the DK platform server (DKServerHandler): every POST except the one below, JSON body with its "tag";
 *   competitions and pay channels come from dk-server-data.json beside this class;
 * - the game's own score server for com.bridetra.Util.IAHttp (GameServerHandler): POST /baiduC/servlet/GameData.
 * It binds 127.0.0.1 only and keeps its state in memory. It is also billing: an order stays unpaid unless
 * a test calls setOrderPaid.
 */
package com.bridetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class StandInServer {
	static final String GAME_DATA_PATH = "/baiduC/servlet/GameData";

	private final HttpServer server;
	private final DKServerHandler dk;
	private final GameServerHandler game;

	private StandInServer(int port) throws Exception {
		dk = new DKServerHandler(new JSONObject(new String(readAll(
				StandInServer.class.getResourceAsStream("dk-server-data.json")), StandardCharsets.UTF_8)));
		game = new GameServerHandler(dk);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts both stand-ins on 127.0.0.1:port (0 = a free port). */
	public static StandInServer start(int port) {
		try {
			StandInServer s = new StandInServer(port);
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Billing: marks an order paid (nothing else does). */
	public void setOrderPaid(String orderId) {
		dk.setOrderPaid(orderId);
	}

	/** Billing: the card recharges (tag 5) with this card number get this status: 3 paid, 2 refused. */
	public void setCardStatus(String cardNumber, int status) {
		dk.setCardStatus(cardNumber, status);
	}

	/** The pay records (IAHttp USER_PAY) the game server got: {imsi, gameid, payid}. */
	public java.util.List<String[]> gamePayments() {
		return game.payments();
	}

	/** The DK users the game server registered (IAHttp REG_DK_USER): user id -> phone. */
	public java.util.Map<String, String> gameDKUsers() {
		return game.dkUsers();
	}

	/** The last SMS verify code sent (tag 26) to a phone, or null. */
	public String smsCodeFor(String phone) {
		return dk.smsCodeFor(phone);
	}

	/** The SMS "randomCode#password" reaching the DK service number from a phone (complete-info flow). */
	public boolean deliverSms(String fromPhone, String text) {
		return dk.deliverSms(fromPhone, text);
	}

	/** A competition's ranking rule from now on (1: lower is better, 2: higher). */
	public void setRankingRule(String competitionId, int rule) throws Exception {
		dk.setRankingRule(competitionId, rule);
	}

	/** Closes a competition of dk-server-data.json, so that init presents the next open one. */
	public void closeCompetition(String id) {
		dk.closeCompetition(id);
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] reply;
		int status = 200;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
				reply = new byte[0];
			} else if (exchange.getRequestURI().getPath().equals(GAME_DATA_PATH)) {
				reply = game.handle(new DataInputStream(exchange.getRequestBody()));
			} else {
				String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
				reply = dk.handle(body).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			status = 400;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** Starts on the port in args[0] (default 0), prints the URL and keeps running. */
	public static void main(String[] args) {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.getUrl());
	}
}
