package com.bridetra.platform.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.bean.DKAccountInfo;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.callback.DKAccountInitCallBack;
import com.bridetra.platform.single.callback.DKCompetitionInitCallBack;
import com.bridetra.platform.single.callback.DKCompetitionListener;
import com.bridetra.platform.single.callback.DKGetAccountNicknamesCallBack;
import com.bridetra.platform.single.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.single.callback.DKNonConsumerListener;
import com.bridetra.platform.single.callback.DKOrderQueryListener;
import com.bridetra.platform.single.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.single.entity.AccountInitTask;
import com.bridetra.platform.single.entity.NicknameFetcher;
import com.bridetra.platform.single.entity.NonconsumerFetcher;
import com.bridetra.platform.single.entity.OnlineTimeUploader;
import com.bridetra.platform.single.entity.PayChannelFetcher;
import com.bridetra.platform.single.item.ItemState;
import com.bridetra.platform.single.item.DKCompetitionAwardItem;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.item.NonchessMyRankItem;
import com.bridetra.platform.single.listener.DKPaymentResultListener;
import com.bridetra.platform.single.order.query.OrderQueryTask;
import com.bridetra.platform.single.parser.RequestBuilder;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.score.ScoreDialogHelper;
import com.bridetra.platform.single.storage.OrderDao;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.ui.DKAccountManagerActivity;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.ui.DKRankActivity;
import com.bridetra.platform.single.util.CompetitionDialogs;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.PhoneUtils;
import com.bridetra.platform.single.util.PrefsStore;

import java.util.ArrayList;

/** The SDK's front: the game sets it up once and calls one entry per job. */
public class DKPlatform {
	/** 0 the competition init failed, 1 a competition is open, 2 none */
	public static int competitionState = 0;
	public static int rankSortType = 0;
	public static int rankSortValue = 0;
	/** the init's flag_user_award: 0 none, 1 earned, 2 once the award phone was accepted */
	public static int awardState = 0;
	/** the award the init brought, for the award dialog */
	public static DKCompetitionAwardItem awardItem;

	/**
	 * One platform per process. getInstance is synchronized, so every thread gets the same one.
	 */
	private static DKPlatform instance;

	private Context applicationContext;
	private SdkMode sdkMode = SdkMode.SDK_COMPETITION_UI;
	private DKCompetitionListener competitionListener;
	public DKPaymentResultListener paymentListener;
	public DKNonConsumerListener nonConsumerListener;
	public DKOrderQueryListener orderQueryListener;

	public static synchronized DKPlatform getInstance() {
		if (instance == null) {
			instance = new DKPlatform();
		}
		return instance;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public SdkMode getSdkMode() {
		return sdkMode;
	}

	public DKCompetitionListener getCompetitionListener() {
		return competitionListener;
	}

	/**
	 * The game's set-up, before any other entry: the SDK's mode and the game's listeners.
	 * The game's ids and keys are set in DKSingleSDKSettings first.
	 */
	public void initialize(Context context, SdkMode mode, DKPaymentResultListener paymentListener,
			DKNonConsumerListener nonConsumerListener, DKOrderQueryListener orderQueryListener,
			DKCompetitionListener competitionListener) {
		// The application context is kept rather than the activity, so the SDK holds no screen
		// that may be destroyed.
		this.applicationContext = context.getApplicationContext();
		this.sdkMode = mode;
		this.paymentListener = paymentListener;
		this.nonConsumerListener = nonConsumerListener;
		this.orderQueryListener = orderQueryListener;
		this.competitionListener = competitionListener;
		// Every later entry depends on this step. start passes applicationContext, which stays
		// null until this has run.
		ServiceLocator.initialize();
		RequestBuilder.setGameVersion(applicationContext);
	}

	/** The start-up tasks: account and competition init, pay channels, non-consumable items, online time. */
	public void start(DKCompetitionInitCallBack competitionCallback, DKAccountInitCallBack accountCallback) {
		// The callbacks are set before start, so no result can arrive without a callback to take
		// it.
		AccountInitTask init = AccountInitTask.getInstance();
		init.setCallbacks(competitionCallback, accountCallback);
		init.start(applicationContext);
		PayChannelFetcher.getInstance().start(applicationContext);
		NonconsumerFetcher.getInstance().start(applicationContext);
		// This sends online time recorded on earlier runs. This run's time is recorded by
		// recordOnlineTime and goes out at the next start.
		new OnlineTimeUploader().start(applicationContext);
	}

	/** Adds the time the game was played (milliseconds) to today's online time, sent at the next start. */
	public void recordOnlineTime(long duration) {
		// Stored as a string with today's date and the app version. For example, a 90-second
		// session adds "90000".
		OrderDao.getInstance(applicationContext).recordOnlineDuration(
				DateUtil.getToday(), String.valueOf(duration), PhoneUtils.getAppVersionName(applicationContext), "");
	}

	/** The nicknames of the given DK user ids. */
	public void getAccountNicknames(ArrayList<String> userIds, DKGetAccountNicknamesCallBack callback) {
		// configure comes before start, which sends the ids that were set last.
		NicknameFetcher.getInstance().configure(userIds, callback);
		NicknameFetcher.getInstance().start(applicationContext);
	}

	/** The DK account the SDK has on this phone, or null before the account init. */
	public DKAccountInfo getCurrentAccount() {
		ProductInfo user = SessionManager.getInstance().getCurrentUser();
		if (user == null) {
			return null;
		}
		// A new DKAccountInfo on every call, so accounts are compared by user id, as
		// DKTank.onResume does.
		return new DKAccountInfo(user.getUserId(), user.getUserName(), user.getNickName(), user.getPhoneNumber(),
				user.getSessionId(), "", user.getAccountType());
	}

	/**
	 * Opens the pay centre for one of the game's items (name; level = price in yuan; tag = description;
	 * visible = Huafubao's flag). The result goes to the payment listener.
	 */
	public void payForItem(Context context, ItemState item) {
		Intent intent = new Intent(context, DKPayCenterActivity.class);
		intent.putExtra("cp_to_bridetra_data", item);
		context.startActivity(intent);
	}

	/** Queries the card orders the server left pending; each one now paid goes to the order-query listener. */
	public void queryPendingOrders() {
		new OrderQueryTask(applicationContext).execute(OrderDao.getInstance(applicationContext).getPendingOrders(),
				applicationContext);
	}

	/**
	 * Submits a score to the competition (event, date) with a remark; isShowSdkPage 2 shows the SDK's dialogs,
	 * 1 only calls the game's DKProCallbackListener.
	 */
	public void submitScore(Activity activity, int score, String competitionId, String eventId, String eventDate,
			String remark, int isShowSdkPage) {
		ScoreDialogHelper.getInstance().submitScore(activity, score, competitionId, eventId, eventDate, remark,
				isShowSdkPage);
	}

	/** Opens the account manager for the current user: nickname, password, phone binding, login. */
	public void openAccountManager(Activity activity) {
		activity.startActivity(new Intent(activity, DKAccountManagerActivity.class));
	}

	/** The competition's race dialog, unless its "不再提示" was chosen: enter or ignore go to the game's listener. */
	public void showCompetitionRaceDialog(Activity activity, DKCompetitionItem competition,
			DKHomeRaceWindowListener listener) {
		// The flag lives in PrefsStore. Once it is set, the dialog never shows again.
		if (!PrefsStore.getInstance(activity).getBoolean("dk_competition_home_tip_flag_show")) {
			CompetitionDialogs.showRaceDialog(activity, competition, listener).show();
		}
	}

	/** The rank screen of the competition the start-up returned. */
	public void showCompetitionRank(Context context, DKCompetitionItem competition) {
		Intent intent = new Intent(context, DKRankActivity.class);
		intent.putExtra("dk_competition_data", competition);
		context.startActivity(intent);
	}

	/** The nickname dialog; once the nickname is saved, the competition's rank screen. */
	public void showNicknameThenRank(Context context, DKCompetitionItem competition) {
		CompetitionDialogs.showNicknameThenRankDialog(context, SessionManager.getInstance().getCurrentUser(),
				competition).show();
	}

	/**
	 * The nickname dialog; once the nickname is saved, the rank screen with the game's own lists:
	 * the page around the player (the player at position) and the top list.
	 */
	public void showNicknameThenSelfRank(Context context, DKCompetitionItem competition,
			ArrayList<NonchessMyRankItem> myRanks, int position, ArrayList<NonchessMyRankItem> ranks) {
		CompetitionDialogs.showNicknameThenSelfRankDialog(context, competition, myRanks, position, ranks).show();
	}

	/** The dialog that takes the phone an award goes to. */
	public void showAwardDialog(Context context, String matchName, DKCompetitionAwardItem award) {
		CompetitionDialogs.showAwardDialog(context, matchName, award).show();
	}
}
