/*
 * Uploads the stored online-time sessions that are still pending, under tag 6, and marks them
 * uploaded in OrderDao once the server answers with errorcode 0. start must run first, because it
 * keeps the Context that the success callback needs. Failed or unreadable replies do nothing, so
 * nothing is marked.
 */
package com.bridetra.platform.single.entity;

import android.content.Context;

import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.OrderDao;

import java.util.ArrayList;

/** Sends the game's online time not yet uploaded (tag 6), and marks it uploaded once the server has it. */
public class OnlineTimeUploader implements RequestCallback, Startable {
	/**
	 * Set by start and read in onRequestSucceeded, which HttpClient calls on the main thread after
	 * start has returned.
	 */
	private Context context;

	@Override
	public void start(Context ctx) {
		this.context = ctx;
		ArrayList<SessionInfo> pending = OrderDao.getInstance(ctx).getPendingOnlineInfo();
		if (pending.isEmpty()) {
			return;
		}
		String jsonRequest = ServiceLocator.sharedRequestBuilder().buildUploadOnlineTimeRequest(pending);
		HttpClient.getInstance().sendRequest("https://gamesdk.example/standalone/uploadOnlineTime", 6, jsonRequest, this);
	}

	@Override
	public void onRequestSucceeded(int requestCode, ResponseData data, int dataFrom) {
		OrderDao.getInstance(context).markOnlineUploaded();
	}

	@Override
	public void onRequestFailed(int requestCode, int statusCode, int errorCode, String errorMessage) {
	}

	@Override
	public void onRequestError(RequestError error, int requestCode) {
	}

	@Override
	public void onProgress(long totalSize, long currentSize, int flag) {
	}
}
