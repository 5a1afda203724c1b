/*
 * Fetches the player's account data, and for most SDK modes competition data, from the server
 * through one shared, lazily created instance. start prefers the most recently saved local user;
 * without one it binds an external user service, whose connection handler fills in the account,
 * and then requestInit runs. requestInit tags the request with code 10 or 31, and the response
 * handlers branch on that code to save the user, update static DKPlatform and CompetitionState
 * fields and report through the callbacks, so setCallbacks must run before any response arrives.
 */
package com.bridetra.platform.single.entity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.bridetra.aidl.IDKUserService;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.bean.DKAccountInfo;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.callback.DKAccountInitCallBack;
import com.bridetra.platform.single.callback.DKCompetitionInitCallBack;
import com.bridetra.platform.single.callback.DKPlatformSettings;
import com.bridetra.platform.single.item.CompetitionResult;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.UserInfoResponse;
import com.bridetra.platform.single.net.response.UserCompetitionResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.DataManager;
import com.bridetra.platform.single.storage.UserStore;
import com.bridetra.platform.single.util.PrefsStore;

import java.sql.Date;

public class AccountInitTask implements RequestCallback, Startable {

	/**
	 * Set by start and used later by the response handler to open PrefsStore.
	 */
	Context context = null;
	/**
	 * Package-private so InitServiceConnection can overwrite it; stays empty when neither local
	 * storage nor the service supplies an account, and the empty value is still sent.
	 */
	String accountId = "";
	String accountToken = "";
	private DKCompetitionInitCallBack competitionCallback;
	private DKAccountInitCallBack accountCallback;

	/**
	 * Assigned only in start, so a response must not arrive before start has run.
	 */
	private UserStore dataStore;
	private static AccountInitTask instance;

	IDKUserService remoteService;

	private AccountInitTask() {
	}

	public static synchronized AccountInitTask getInstance() {
		if (instance == null) {
			instance = new AccountInitTask();
		}
		return instance;
	}

	private ServiceConnection connection = new InitServiceConnection(this);

	/**
	 * Routes transport errors into onRequestFailed with status and error codes of 0, so they
	 * follow the same branches.
	 */
	@Override
	public void onRequestError(RequestError error, int requestCode) {
		onRequestFailed(requestCode, 0, 0, error.toString());
	}

	@Override
	public void onRequestFailed(int requestCode, int statusCode, int errorCode,
			String errorMessage) {
		// Code 10 is the competition request and code 31 the account-only request, both sent from
		// requestInit; state 0 is set before the failure callback, and other codes are ignored.
		if (requestCode == 10) {
			DKPlatform.competitionState = 0;
			competitionCallback.onLoadCompetitionDataFailure();
		} else if (requestCode == 31) {
			accountCallback.onGetAccountDataFailure();
		}
	}

	@Override
	public void onRequestSucceeded(final int requestCode, ResponseData data, int dataFrom) {
		if (requestCode == 10) {
			UserCompetitionResponse res = (UserCompetitionResponse) data;

			// A response whose error code is not 0 is handled like a failed request.
			if (data.getErrorCode() == 0) {

				CompetitionResult result = res.getCompetitionResult();
				ProductInfo info = result.getProduct();
				info.setUserState(2);
				// getAcceptTime must be a decimal count of milliseconds, since Long.parseLong
				// throws NumberFormatException on anything else.
				info.setLoginMarkTime(new Date(Long.parseLong(res.getAcceptTime())));
				dataStore.saveUser(info);
				DKPlatform.awardState = result.getFlagUserAward();
				DKPlatform.awardItem = result.getAwardItem();

				// 汇集并存储和当前游戏相关的竞技信息
				int competitionType = result.getCompetitionItem().getCompetitionType();
				String competitionId = result.getCompetitionItem().getCompetitionID(); 
				
				// Stored for every successful competition response, even when no competition ID is
				// present.
				CompetitionState.competitionType = competitionType;
				
				// Only an empty competition ID counts as no competition (state 2); a null ID fails
				// this equals check and takes the open branch.
				if(!"".equals(competitionId)){
					PrefsStore prefs = PrefsStore.getInstance(context);
					
					String score = result.getCompetitionItem().getCompetitionBestsDesc();
					prefs.put("dk_competition_nonchess_bests_desc", score);
					
					int rankRule = result.getRankingRule();
					prefs.putInt("dk_competion_rank_rule", rankRule);
					
					// Rank number and best score are saved only for type 1; other types leave
					// earlier saved values in place.
					if(1 == competitionType){
						int bestNumber = result.getRankNum();
						prefs.putInt("dk_competition_nonchess_rank_best_number", bestNumber);
						int myScore = result.getBests();
						prefs.putInt("dk_competition_nonchess_bests_value", myScore);
						
						int isdesc = result.getRankingRule();
						DKPlatform.rankSortType = isdesc;
						// rankSortValue changes only when the ranking rule is 1; otherwise it
						// keeps whatever an earlier response set.
						if(1 == isdesc){
							DKPlatform.rankSortValue = result.getBests(); 
						}
					}
					
					DKPlatform.competitionState = 1;
					// 竞赛开启
					competitionCallback.onLoadCompetitionDataSuccess(
							res.getCompetitionResult().getCompetitionItem());
				} else{
					DKPlatform.competitionState = 2;
					// 竞赛没有开启
					competitionCallback.onLoadCompetitionUnavailable();
				}
			}else{
				DKPlatform.competitionState = 0;
				competitionCallback.onLoadCompetitionDataFailure();
			}
		}else if(requestCode == 31){
			UserInfoResponse res = (UserInfoResponse)data;
			if(data.getErrorCode() == 0){
				// The same response fields fill both the stored ProductInfo and the DKAccountInfo
				// handed to the game, each with an empty sixth argument.
				ProductInfo info = new ProductInfo(res.getUserId(), res.getUserName(),
						res.getNickName(), res.getBindingMobile(), res.getSessionId(),
						"", res.getAccountType());
				info.setUserState(2);
				info.setLoginMarkTime(new Date(Long.parseLong(res.getAcceptTime())));
				dataStore.saveUser(info);
				DKPlatform.awardState = res.getFlagUserAward();
				DKPlatform.awardItem = res.getAwardItem();
				
				DKAccountInfo account = new DKAccountInfo(res.getUserId(), res.getUserName(),
						res.getNickName(), res.getBindingMobile(), res.getSessionId(),
						"", res.getAccountType());
				accountCallback.onGetAccountDataSuccess(account);
			}else{
				accountCallback.onGetAccountDataFailure();
			}
			
		}
	}

	@Override
	public void onProgress(long totalSize, long currentSize, int flag) {
	}

	@Override
	public void start(Context ctx) {
		this.context = ctx;
		// 先查询本地信息
		this.dataStore = DataManager.getInstance(context).getUserStore();

		ProductInfo info = this.dataStore.findLatestUser();
		// A saved user is used directly; only without one is the external service bound, and when
		// bindService returns true, requestInit runs later from
		// InitServiceConnection.onServiceConnected rather than here.
		if (info != null) {
			// 这里是有本地的账户信息，我们走本地信息逻辑
			accountId = info.getUserId();
			accountToken = info.getSessionId();

			requestInit(accountId, accountToken);
		} else if (!this.context.bindService(
				new Intent("com.bridetra.gamesearch.uservice.IDKUserService").setPackage("com.bridetra.gamesearch"),
				this.connection, Context.BIND_AUTO_CREATE)) {
			// 无法绑定账户服务时，直接以空账户初始化
			requestInit(accountId, accountToken);
		}
	}

	/**
	 * The two account-UI modes use the no-competition endpoint tagged 31; every other mode uses
	 * the competition endpoint tagged 10, and that tag decides the branch taken in the response
	 * handlers.
	 */
	void requestInit(String accountId, String accountToken) {
		if((DKPlatform.getInstance().getSdkMode() == DKPlatformSettings.SdkMode.SDK_DKACCOUNT_UI) || 
				(DKPlatform.getInstance().getSdkMode() == DKPlatformSettings.SdkMode.SDK_PAY_AND_DKACCOUNT_UI)){
			String reqData = ServiceLocator.sharedRequestBuilder()
					.buildInitNoCompeteRequest(accountId,accountToken);
			HttpClient
					.getInstance()
					.sendRequest("https://gamesdk.example/standalone/initEntranceNoCompete",
									31, reqData, this);
		}else{
			String reqData = ServiceLocator.sharedRequestBuilder()
								.buildInitEntranceRequest(accountId,accountToken);
			HttpClient
					.getInstance()
					.sendRequest("https://gamesdk.example/standalone/initEntrance",
									10, reqData, this);
		}
		
	}

	public void setCallbacks(DKCompetitionInitCallBack competitionCallback,
			DKAccountInitCallBack accountCallback) {
		this.competitionCallback = competitionCallback;
		this.accountCallback = accountCallback;
	}

}
