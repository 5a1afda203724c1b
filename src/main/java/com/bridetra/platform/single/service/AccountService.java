package com.bridetra.platform.single.service;


import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.RequestBuilder;
import com.bridetra.platform.single.parser.ServiceLocator;

/** The DK user's requests: each is built by the RequestBuilder method of its tag and answers a OrderCallback. */
public class AccountService {
	/**
	 * Each request goes to this base plus its name, e.g. "login" gives ".../standalone/login".
	 */
	private static final String URL = "https://gamesdk.platform.example/standalone/";
	/** the code onError gets when the reply could not be read */
	public static final int ERROR_PARSE = -99999;

	private static AccountService instance;

	/**
	 * Created on first use; synchronized so two threads cannot create two instances.
	 */
	public static synchronized AccountService getInstance() {
		if (instance == null) {
			instance = new AccountService();
		}
		return instance;
	}

	private static RequestBuilder builder() {
		return ServiceLocator.sharedRequestBuilder();
	}

	/**
	 * Maps HttpClient callbacks onto OrderCallback. A failure passes its errorCode and drops the
	 * HTTP status. A RequestError becomes ERROR_PARSE. Progress is ignored, and onComplete and
	 * onCancel are never called.
	 */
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

	/** tag 21: a new password in place of the old one */
	public void changePassword(String userId, String sessionId, String oldPassword, String newPassword,
			OrderCallback callback) {
		send("modifyPassword", 21, builder().buildChangePasswordRequest(userId, sessionId, oldPassword, newPassword),
				callback);
	}

	/** tag 26: an SMS verify code to the phone (flag 2: to bind it); the reply is a VerifyCodeResponse */
	public void sendSmsCode(String phone, String sessionId, int flag, OrderCallback callback) {
		send("sendVerifyCode", 26, builder().buildSendSmsRequest(phone, sessionId, flag), callback);
	}

	/** tag 23: binds the phone the verify code went to */
	public void verifyAndBind(String phone, String verifyCode, String lastAccessTime, String sessionId,
			OrderCallback callback) {
		send("bindPhone", 23, builder().buildVerifyPhoneRequest(phone, verifyCode, lastAccessTime, sessionId),
				callback);
	}

	/** tag 27: checks the verify code sent to the bound phone */
	public void checkVerifyCode(String verifyCode, String lastAccessTime, String sessionId, OrderCallback callback) {
		send("checkVerifyCode", 27, builder().buildVerifyCodeRequest(verifyCode, lastAccessTime, sessionId), callback);
	}

	/** tag 25: binds a new phone in place of the bound one */
	public void changePhone(String phone, String sessionId, String verifyCode, String lastAccessTime,
			OrderCallback callback) {
		send("modifyBindPhone", 25, builder().buildChangePhoneRequest(phone, sessionId, verifyCode, lastAccessTime),
				callback);
	}

	/** tag 28: the random code the "code#password" SMS carries; the reply is a RandomCodeResponse */
	public void requestRandomCode(String sessionId, OrderCallback callback) {
		send("getRandomCode", 28, builder().buildSessionInfoRequest(sessionId), callback);
	}

	/** tag 29: whether the SMS with the random code has bound a phone; the reply is a PhoneNumberResponse */
	public void queryBindResult(String sessionId, String randomCode, OrderCallback callback) {
		send("queryBindResult", 29, builder().buildRandomCodeRequest(sessionId, randomCode), callback);
	}

	/** tag 30: logs a user in by user name (or bound phone) and password; the reply is a UserInfoResponse */
	public void login(String userName, String password, OrderCallback callback) {
		// The body is built by buildRegisterRequest from the name and password.
		send("login", 30, builder().buildRegisterRequest(userName, password), callback);
	}
}
