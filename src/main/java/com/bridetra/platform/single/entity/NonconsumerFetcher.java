/*
 * Asks the server for unfinished orders at most once per day, judged by a date saved under a
 * preferences key, and mirrors the answer locally. A successful response with error code 0
 * collects each record's item ID, syncs all records into OrderDao and then passes the ID list to
 * DKPlatform's nonConsumerListener when one is set. Errors, failures and non-zero error codes are
 * dropped with no callback, so the game hears nothing in those cases.
 */
package com.bridetra.platform.single.entity;

import android.content.ContentValues;
import android.content.Context;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.OrderRecordListResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.PrefsStore;

import java.util.ArrayList;

public class NonconsumerFetcher implements RequestCallback, Startable
{
	private Context context = null;

	private static NonconsumerFetcher instance;

	private NonconsumerFetcher()
	{
	};

	public static synchronized NonconsumerFetcher getInstance()
	{
		if (instance == null)
		{
			instance = new NonconsumerFetcher();
		}
		return instance;
	}

	@Override
	public void onRequestError(RequestError error, int requestCode)
	{
	}

	@Override
	public void onRequestSucceeded(int requestCode, ResponseData data, int dataFrom)
	{
		if (requestCode == 1)
		{
			OrderRecordListResponse res = (OrderRecordListResponse) data;

			if (data.getErrorCode() == 0)
			{
				// 请求成功, 这里也会通知游戏
				ArrayList<String> nonconsumerList = new ArrayList<String>();
				// The DAO uses the context saved by start, so start must precede any response.
				OrderDao dao = OrderDao.getInstance(context);
				ArrayList<ContentValues> values = new ArrayList<ContentValues>();
				for (OrderRecord item : res.getOrderRecords())
				{
					nonconsumerList.add(item.getItemId());
					values.add(item.toContentValues());
				}
				// All records are written in this one sync call before the listener runs.
				dao.syncOrders(values);
				if (DKPlatform.getInstance().nonConsumerListener != null)
				{
					DKPlatform.getInstance().nonConsumerListener.onNonConsumerListReceived(nonconsumerList);
				}
			}
		}
	}

	@Override
	public void onRequestFailed(int requestCode, int statusCode, int errorCode, String errorMessage)
	{
	}

	@Override
	public void onProgress(long totalSize, long currentSize, int flag)
	{
	}

	@Override
	public void start(Context ctx)
	{
		this.context = ctx;
		// 如若当天已发送并已返回或丢失的未完成订单，本次不再发请求
		PrefsStore prefs = PrefsStore.getInstance(this.context);
		String lastQueryDate = prefs.get("query_nonconsumer");
		// A missing date, or any date other than DateUtil.getToday(), sends the request; this
		// class only reads the key and does not write it.
		if (lastQueryDate == null
				|| !(lastQueryDate.equals(DateUtil.getToday())))
		{
			String jsonRequest = ServiceLocator.sharedRequestBuilder().buildNonconsumerQueryRequest();
			HttpClient.getInstance().sendRequest(
					"https://gamesdk.example/standalone/queryNonconsumerEquipment",
					1, jsonRequest, this);
		}
	}
}
