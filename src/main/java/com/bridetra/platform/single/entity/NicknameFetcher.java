/*
 * Requests nicknames for a list of user IDs in one server call tagged code 32 and reports the
 * outcome to a callback. configure must run before start, because start sends the stored IDs and
 * every handler calls the stored callback; on the shared instance a later configure replaces both
 * for all callers.
 */
package com.bridetra.platform.single.entity;

import android.content.Context;

import com.bridetra.platform.single.callback.DKGetAccountNicknamesCallBack;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.NicknameListResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;

import java.util.ArrayList;

public class NicknameFetcher implements RequestCallback, Startable {

	private Context context = null;
	private ArrayList<String> userIds;
	private DKGetAccountNicknamesCallBack callback;
	
	private static NicknameFetcher instance;

	private NicknameFetcher() {
	}

	public static synchronized NicknameFetcher getInstance()
	{
		if (instance == null)
		{
			instance = new NicknameFetcher();
		}
		return instance;
	}

	/**
	 * Sends transport errors down the failure path, so the callback gets
	 * onGetAccountNicknameFailure for them too.
	 */
	@Override
	public void onRequestError(RequestError error, int requestCode) {
		onRequestFailed(requestCode, 0, 0, error.toString());
	}

	@Override
	public void onRequestSucceeded(int requestCode, ResponseData data, int dataFrom) {
		// Responses with any other request code are ignored.
		if (requestCode == 32) {
			NicknameListResponse res = (NicknameListResponse) data;
			// Only error code 0 passes the nickname list on; any other code reports failure.
			if (data.getErrorCode() == 0) {
				callback.onGetAccountNicknameSuccess(res.getNicknames());
			}else {
				callback.onGetAccountNicknameFailure();
			}
		}
	}

	@Override
	public void onRequestFailed(int requestCode, int statusCode, int errorCode,
			String errorMessage) {
		if(requestCode == 32){
			callback.onGetAccountNicknameFailure();
		}
	}

	@Override
	public void onProgress(long totalSize, long currentSize, int flag) {
	}

	@Override
	public void start(Context ctx) {
		this.context = ctx;
		String querystr = ServiceLocator.sharedRequestBuilder()
				.buildNicknameQueryRequest(userIds);
		HttpClient.getInstance().sendRequest(
				"https://gamesdk.example/standalone/getNickName", 32,
				querystr, this);
	}

	public void configure(ArrayList<String> userIds,
			DKGetAccountNicknamesCallBack callback) {
		this.userIds = userIds;
		this.callback = callback;
	}
	
}
