/*
 * Refreshes stored per-channel payment amounts from the server with request code 2. start clears
 * the stored amounts first, then sends the request unless the saved date already equals today, in
 * which case the amounts stay cleared until a later day's request. A success with error code 0
 * writes the returned channel list through ChannelAmountDao; errors and failures are ignored.
 */
package com.bridetra.platform.single.entity;

import android.content.Context;

import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.SimpleResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.ChannelAmountDao;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.PrefsStore;

public class PayChannelFetcher implements RequestCallback, Startable {

	private Context context = null;
	private static PayChannelFetcher instance;

	private PayChannelFetcher()
	{}

	/**
	 * 获取PayChannelFetcher的单例。
	 * @return 返回PayChannelFetcher的一个实例。
	 */
	public static synchronized PayChannelFetcher getInstance()
	{
		if (instance == null)
		{
			instance = new PayChannelFetcher();
		}
		return instance;
	}

	
	@Override
	public void onRequestError(RequestError error, int requestCode) {
	}

	@Override
	public void onRequestSucceeded(int requestCode, ResponseData data, int dataFrom) {
		if(requestCode == 2){
			SimpleResponse res = (SimpleResponse) data;
			if(data.getErrorCode() == 0) {
				// 请求成功
				ChannelAmountDao dao = ChannelAmountDao.getInstance(context);
				dao.refreshAmounts(res.getPayChannels());
			}
		}
	}

	@Override
	public void onRequestFailed(int requestCode, int statusCode, int errorCode,
			String errorMessage) {
	}

	@Override
	public void onProgress(long totalSize, long currentSize, int flag) {
	}
	
	@Override
	public void start(Context ctx){
		// 清除之前的金额数据
		final ChannelAmountDao dao = ChannelAmountDao.getInstance(ctx);
		// Passing null clears the data; this runs before the date check, so it happens even when
		// no request is sent.
		dao.refreshAmounts(null);
		this.context = ctx;
		
		PrefsStore prefs = PrefsStore.getInstance(this.context);
		String lastRefreshDate = prefs.get("refresh_paychannel_amount");
		String today = DateUtil.getToday();
		// today is the receiver of equals, so a missing saved date simply fails the check and the
		// request goes out.
		if (today.equals(lastRefreshDate))
		{
			return;
		}
		String jsonRequest = ServiceLocator.sharedRequestBuilder().buildPayChannelQueryRequest();
		HttpClient.getInstance().sendRequest("https://gamesdk.example/standalone/queryPayChannel",
				2,jsonRequest, this);
	}

}
