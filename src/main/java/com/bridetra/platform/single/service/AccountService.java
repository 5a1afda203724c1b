package com.bridetra.platform.single.service;

import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.p.OrderCallback;
import com.bridetra.platform.single.parser.RequestBuilder;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.SessionManager;

/** The DK user's requests: each is built by the RequestBuilder method of its tag and answers an OrderCallback. */
public class AccountService {
	private static final String URL = "http://gamesdk.platform.example/standalone/";
	/** the code onError gets when the reply could not be read */
	public static final int ERROR_PARSE = -99999;

	private static AccountService instance;

	public static synchronized AccountService getInstance() {
		if (instance == null) {
			instance = new AccountService();
		}
		return instance;
	}

	/** the current user */
	public ProductInfo getApi() {
		return SessionManager.getInstance().getCurrentUser();
	}

	private static RequestBuilder builder() {
		return ServiceLocator.sharedRequestBuilder();
	}

	private void send(String name, int tag, String body, final OrderCallback callback) {
		HttpClient.getInstance().sendRequest(URL + name, tag, body, new RequestCallback() {
			public void onRequestSucceeded(int tag, ResponseData data, int from) {
				callback.onResult(tag, data);
			}

			public void onRequestFailed(int tag, int status, int errorCode, String message) {
				callback.onError(tag, errorCode, message);
			}

			public void onRequestError(RequestError error, int tag) {
				callback.onError(tag, ERROR_PARSE, error.toString());
			}

			public void onProgress(long total, long current, int tag) {
			}
		});
	}

	/** tag 12: a record in a competition; the reply is a RankResponse */
	public void uploadCompetitionScore(String userId, String sessionId, String competitionId, String eventId,
			int score, String show, String date, String remark, OrderCallback callback) {
		send("submitRecord", 12, builder().buildSubmitRecordRequest(userId, sessionId, competitionId, eventId, score,
				show, date, remark), callback);
	}

	/** tag 20: the nickname with the first record; the reply is a RankQueryResponse */
	public void uploadNickname(String userId, String sessionId, String nickname, String competitionId,
			String eventId, int score, String show, String date, String remark, OrderCallback callback) {
		send("submitNicknameRecord", 20, builder().buildSubmitNicknameRecordRequest(userId, sessionId, nickname,
				competitionId, eventId, score, show, date, remark), callback);
	}
}
