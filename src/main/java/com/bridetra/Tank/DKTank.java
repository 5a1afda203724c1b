/*
 * Runs as the Java side of the tank game. onCreate fills the DK SDK's settings, gives DKPlatform
 * this activity's listeners, starts the SDK's start-up tasks and queues a user registration with
 * the game server. Every game-server request goes through sendToGameServer, which sets the
 * request's parameters and sends it with IAHttp on one background thread, in the order the
 * requests were queued. The public static entry points (callDKTop, initComp, printMSG) post their
 * work to the main thread and act on the activity held in current. The DK account and the
 * competition arrive through the SDK's init callbacks, and most buttons check for them before
 * calling DKPlatform.
 */
package com.bridetra.Tank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.Util.IAHttp;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.bean.DKAccountInfo;
import com.bridetra.platform.single.callback.DKAccountInitCallBack;
import com.bridetra.platform.single.callback.DKCompetitionInitCallBack;
import com.bridetra.platform.single.callback.DKCompetitionListener;
import com.bridetra.platform.single.callback.DKGetAccountNicknamesCallBack;
import com.bridetra.platform.single.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.single.callback.DKNonConsumerListener;
import com.bridetra.platform.single.callback.DKProCallbackListener;
import com.bridetra.platform.single.callback.DKOrderQueryListener;
import com.bridetra.platform.single.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.item.ItemState;
import com.bridetra.platform.single.item.NonchessMyRankItem;
import com.bridetra.platform.single.listener.DKPaymentResultListener;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.DateUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's Java start. The game itself is native code that is not here: this activity stands in for its
 * Java side. It sets up the DK SDK, starts its start-up tasks, registers with the game server and shows
 * one control per job that the game offers its player.
 */
public class DKTank extends Activity {
	/**
	 * Sent with each game-server request that takes a game id.
	 */
	static final int GAME_ID = 7;
	/** the game's item for sale, and its pay id on the game server */
	static final ItemState SHIELD = new ItemState("Shield", 2, "A shield for your tank", true, true);
	/**
	 * Sent to the game server by paymentListener after the SDK reports a successful payment.
	 */
	static final int SHIELD_PAY_ID = 1;

	// read and written by IAHttp
	public static ArrayList<String> uidlist = new ArrayList<String>();
	/**
	 * Paired by index with uidlist: callDKTop copies both and reads entry i of each, so scorelist
	 * needs at least as many entries as uidlist or scores.get(i) throws.
	 */
	public static ArrayList<String> scorelist = new ArrayList<String>();
	/**
	 * Both counts appear only in the heading that callDKTop builds.
	 */
	public static int DK_TOP_NUM = 0;
	public static int DK_M_TOP_NUM = 0;
	/**
	 * initComp treats any value other than 1 as the competition being closed on the game server.
	 */
	public static int CompetitionStatus = 0;

	/** the native engine's activity flag; this stand-in only keeps it */
	static int actiflag = 0;

	/**
	 * The activity that the static entry points update. onCreate sets it and onDestroy clears it
	 * only if it still points to that activity, so a newer instance keeps its place; while it is
	 * null, results are dropped.
	 */
	private static DKTank current;
	/**
	 * Bound to the main looper so that results coming from the executor thread touch views only on
	 * the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** IAHttp keeps one request's parameters in statics, so requests go one at a time */
	private static final ExecutorService gameServer = Executors.newSingleThreadExecutor();

	/**
	 * Stays null until registerDKUser gets a non-null account. It gates the account button, the
	 * add-score upload and the DK top-list request.
	 */
	DKAccountInfo account;
	/**
	 * Set only by onLoadCompetitionDataSuccess. While it is null, hasCompetition fails and
	 * submitToCompetition does nothing.
	 */
	DKCompetitionItem competition;
	TextView statusText;
	TextView competitionText;
	TextView topText;
	EditText scoreInput;
	TextView scoreText;
	/** the last score the player submitted */
	int score;
	/**
	 * onPause subtracts this from the current time to get the milliseconds played, e.g. resumed at
	 * 10000 and paused at 70000 records 60000.
	 */
	private long resumedAt;
	/** the last DK top list from the game server, and the player's place in it */
	ArrayList<String> gameTopIds = new ArrayList<String>();
	/**
	 * Paired by index with gameTopIds. callDKTop replaces both lists with new ones rather than
	 * changing them in place.
	 */
	ArrayList<String> gameTopScores = new ArrayList<String>();
	/**
	 * Stays -1 until the first DK top list arrives; after that it holds callDKTop's t_pos, a
	 * 0-based index into gameTopIds.
	 */
	int gameTopPosition = -1;
	/**
	 * Set by the race dialog's ignore choice; rankModuleLeft is set when the player leaves the
	 * SDK's rank screens.
	 */
	boolean raceIgnored;
	boolean rankModuleLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		// DKPlatform expects the ids and keys to be set before initialize runs.
		DKSingleSDKSettings.SDK_APPID = "1000007";
		DKSingleSDKSettings.SDK_APPKEY = "tank";
		DKSingleSDKSettings.SDK_APPSECRET = "tank-secret";
		DKSingleSDKSettings.SDK_CHANNELID = "0";
		DKSingleSDKSettings.PHONE_UA = android.os.Build.MODEL;
		// The init callbacks write to the views that buildScreen creates, so the screen is built
		// before platform.start.
		setContentView(buildScreen());

		DKPlatform platform = DKPlatform.getInstance();
		// initialize keeps the application context that start and the later entries use, so it
		// must run first.
		platform.initialize(this, SdkMode.SDK_COMPETITION_UI, paymentListener, nonConsumerListener,
				orderQueryListener, competitionListener);
		platform.start(competitionInitCallBack, accountInitCallBack);
		// DKProCallbackListener drops score results while no listener is set.
		DKProCallbackListener.setListener(scoreListener);
		// Queued first, so the registration reaches the game server before any later request.
		sendToGameServer(new Runnable() {
			public void run() {
				IAHttp.setRegUserParm(imsi(), "tank", DKSingleSDKSettings.PHONE_UA, GAME_ID);
			}
		});
	}

	private View buildScreen() {
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		statusText = addText(screen, "DK: connecting");
		competitionText = addText(screen, "Competition: -");
		scoreInput = new EditText(this);
		scoreInput.setHint("Score");
		scoreInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		screen.addView(scoreInput);
		addButton(screen, "Submit score", new View.OnClickListener() {
			public void onClick(View v) {
				submitScore();
			}
		});
		scoreText = addText(screen, "");
		addButton(screen, "DK account", new View.OnClickListener() {
			public void onClick(View v) {
				if (check(account != null, "No DK user")) {
					DKPlatform.getInstance().openAccountManager(DKTank.this);
				}
			}
		});
		addButton(screen, "DK top list", new View.OnClickListener() {
			public void onClick(View v) {
				requestTopList();
			}
		});
		topText = addText(screen, "");
		// The label comes from the item, e.g. "Buy Shield (2 yuan)", since the level is the price
		// in yuan.
		addButton(screen, "Buy " + SHIELD.getName() + " (" + SHIELD.getLevel() + " yuan)", new View.OnClickListener() {
			public void onClick(View v) {
				DKPlatform.getInstance().payForItem(DKTank.this, SHIELD);
			}
		});
		addButton(screen, "Check pending orders", new View.OnClickListener() {
			public void onClick(View v) {
				// Each pending order now paid is reported to orderQueryListener.
				DKPlatform.getInstance().queryPendingOrders();
			}
		});
		addButton(screen, "Competition", new View.OnClickListener() {
			public void onClick(View v) {
				if (hasCompetition()) {
					DKPlatform.getInstance().showCompetitionRaceDialog(DKTank.this, competition, raceWindowListener);
				}
			}
		});
		addButton(screen, "Ranks", new View.OnClickListener() {
			public void onClick(View v) {
				if (hasCompetition()) {
					DKPlatform.getInstance().showCompetitionRank(DKTank.this, competition);
				}
			}
		});
		addButton(screen, "Award", new View.OnClickListener() {
			public void onClick(View v) {
				// awardState 1 (award earned) and awardItem are both set by the SDK's init.
				if (check(DKPlatform.awardState == 1, "No award")) {
					DKPlatform.getInstance().showAwardDialog(DKTank.this, competition.getCompetitionTitle(),
							DKPlatform.awardItem);
				}
			}
		});
		addButton(screen, "Nickname, then ranks", new View.OnClickListener() {
			public void onClick(View v) {
				if (hasCompetition()) {
					DKPlatform.getInstance().showNicknameThenRank(DKTank.this, competition);
				}
			}
		});
		addButton(screen, "Nickname, then DK top list in the rank screen", new View.OnClickListener() {
			public void onClick(View v) {
				if (hasCompetition()) {
					// Uses the last DK top list from "DK top list", so it has no entries until
					// that request has been answered.
					showGameTopInRanks();
				}
			}
		});
		return screen;
	}

	private TextView addText(LinearLayout screen, String text) {
		TextView view = new TextView(this);
		view.setText(text);
		screen.addView(view);
		return view;
	}

	Button addButton(LinearLayout screen, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		screen.addView(button);
		return button;
	}

	private boolean hasCompetition() {
		return check(competition != null, "No competition");
	}

	/** whether a control can do its job; if not, a toast tells what is missing */
	private boolean check(boolean ok, String missing) {
		// Shows a toast only when the check fails; the caller acts on the returned value.
		if (!ok) {
			Toast.makeText(this, missing, Toast.LENGTH_SHORT).show();
		}
		return ok;
	}

	/** the game's DK top list, with the players' DK nicknames, in the SDK's rank screen */
	void showGameTopInRanks() {
		// Takes the three fields into locals so the callback pairs nicknames with the ids it asked
		// about, even if callDKTop swaps in new lists while the request is running.
		final ArrayList<String> ids = gameTopIds;
		final ArrayList<String> scores = gameTopScores;
		final int position = gameTopPosition;
		DKPlatform.getInstance().getAccountNicknames(ids, new DKGetAccountNicknamesCallBack() {
			public void onGetAccountNicknameSuccess(ArrayList<String> nicknames) {
				ArrayList<NonchessMyRankItem> ranks = new ArrayList<NonchessMyRankItem>();
				// Builds one rank per id, ranked from 1, and relies on nicknames coming back in
				// the same order with at least as many entries; e.g. ids [a, b] give 1 a and 2 b.
				for (int i = 0; i < ids.size(); i++) {
					ranks.add(new NonchessMyRankItem(i + 1, ids.get(i), nicknames.get(i), scores.get(i)));
				}
				// The same list serves as both the page around the player and the top list, with
				// the player at position.
				DKPlatform.getInstance().showNicknameThenSelfRank(DKTank.this, competition, ranks, position, ranks);
			}

			public void onGetAccountNicknameFailure() {
				Toast.makeText(DKTank.this, "DK nicknames failed", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumedAt = SystemClock.elapsedRealtime();
		// back from the account manager, which may have logged in another user
		DKAccountInfo loggedIn = account == null ? null : DKPlatform.getInstance().getCurrentAccount();
		if (loggedIn != null && !loggedIn.getUserId().equals(account.getUserId())) {
			registerDKUser(loggedIn);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adds this stretch of play to today's online time, which is sent at the next start.
		DKPlatform.getInstance().recordOnlineTime(SystemClock.elapsedRealtime() - resumedAt);
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns an empty string when permission is missing or there is no subscriber id, so requests
	 * never receive null.
	 */
	private String imsi() {
		String imsi = null;
		try {
			imsi = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			// no permission: no imsi
		}
		return imsi == null ? "" : imsi;
	}

	/** the score the player typed, to the game server (the player's best, the DK user's total) and the DK competition */
	void submitScore() {
		final int score;
		try {
			// Trims the input first, so "  120 " gives 120. Empty, non-numeric or out-of-range
			// input throws, shows a toast and sends nothing.
			score = Integer.parseInt(scoreInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Enter a score", Toast.LENGTH_SHORT).show();
			return;
		}
		// Read on the main thread before queuing, and captured by the task.
		final String imsi = imsi();
		sendToGameServer(new Runnable() {
			public void run() {
				IAHttp.setUploadScoreParm(imsi, score, GAME_ID, 0);
			}
		});
		// The DK user's total is uploaded only when a DK account is registered; the plain score
		// upload is keyed by imsi alone.
		if (account != null) {
			final String userId = account.getUserId();
			sendToGameServer(new Runnable() {
				public void run() {
					IAHttp.setUploadAddScoreParm(userId, score, GAME_ID);
				}
			});
		}
		// Kept so that scoreListener.onRetry can send the same score again.
		this.score = score;
		submitToCompetition();
	}

	/** the last score, to the DK competition when one is open; the result comes to scoreListener */
	void submitToCompetition() {
		if (competition != null) {
			// Uses the competition's first event, today's date and an empty remark, with 2 to show
			// the SDK's dialogs. The event list must not be empty, or get(0) throws.
			DKPlatform.getInstance().submitScore(this, score, competition.getCompetitionID(),
					competition.getEventList().get(0).getCompetitionEventID(), DateUtil.getToday(), "", 2);
		}
	}

	/** the game's top ten, and the DK top list that callDKTop shows */
	void requestTopList() {
		final String imsi = imsi();
		sendToGameServer(new Runnable() {
			public void run() {
				IAHttp.setReqTopTenParm(imsi);
			}
		});
		// The DK top list needs a DK user id; its answer is expected at callDKTop.
		if (account != null) {
			final String userId = account.getUserId();
			sendToGameServer(new Runnable() {
				public void run() {
					IAHttp.setReqDKToptenParm(userId, GAME_ID);
				}
			});
		}
	}

	/** sets one request's parameters and sends it, after the requests before it */
	static void sendToGameServer(final Runnable parameters) {
		// The executor has a single thread, so tasks run one at a time in queue order. Each
		// request's parameters are therefore set and sent before the next task sets its own.
		gameServer.execute(new Runnable() {
			public void run() {
				parameters.run();
				// Runs on the same thread right after the parameters are set, so no other request
				// can change them in between.
				new IAHttp().run();
			}
		});
	}

	private static void onMain(Runnable task) {
		mainHandler.post(task);
	}

	/** IAHttp: the DK top list has come, the player at t_pos */
	public static void callDKTop(final int t_pos) {
		// Copies the shared static lists on the calling thread before posting, so later writes to
		// them do not change what is shown.
		final ArrayList<String> uids = new ArrayList<String>(uidlist);
		final ArrayList<String> scores = new ArrayList<String>(scorelist);
		onMain(new Runnable() {
			public void run() {
				if (current == null) {
					return;
				}
				StringBuilder text = new StringBuilder("DK top " + DK_TOP_NUM + ", my score " + DK_M_TOP_NUM);
				for (int i = 0; i < uids.size(); i++) {
					// Marks the player's entry, e.g. t_pos 1 gives "2. * id score". With t_pos -1,
					// no entry is marked.
					text.append('\n').append(i + 1).append(i == t_pos ? ". * " : ". ").append(uids.get(i))
							.append("  ").append(scores.get(i));
				}
				current.topText.setText(text.toString());
				// Stored for showGameTopInRanks.
				current.gameTopIds = uids;
				current.gameTopScores = scores;
				current.gameTopPosition = t_pos;
			}
		});
	}

	/** IAHttp: the game server answered the DK user's registration with CompetitionStatus */
	public static void initComp() {
		onMain(new Runnable() {
			public void run() {
				// Changes the text only when the status is not 1; an open competition keeps the
				// title that the SDK set.
				if (current != null && CompetitionStatus != 1) {
					current.competitionText.setText("Competition: closed on the game server");
				}
			}
		});
	}

	/** stands in for the native engine's hook: keeps the flag */
	public static void nativeSetActiflag(int flag) {
		actiflag = flag;
	}

	/** IAHttp: a message for the player */
	public static void printMSG(final String msg) {
		onMain(new Runnable() {
			public void run() {
				// Uses the SDK's application context, so the toast works even when current is
				// null, as long as initialize has run.
				Toast.makeText(DKPlatform.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** the DK user, to the game server, which answers whether the game's competition is on; none yet: nothing to register */
	void registerDKUser(DKAccountInfo info) {
		// Before the account init there is no user, so nothing is registered.
		if (info == null) {
			return;
		}
		// Set before queuing, so the buttons and uploads see the new user right away.
		account = info;
		statusText.setText("DK: " + info.getUserId() + " " + info.getNickName());
		final String userId = info.getUserId();
		final String phone = info.getBindPhone();
		sendToGameServer(new Runnable() {
			public void run() {
				IAHttp.setRegDKUserParm(userId, phone, GAME_ID);
			}
		});
	}

	private final DKAccountInitCallBack accountInitCallBack = new DKAccountInitCallBack() {
		public void onGetAccountDataSuccess(DKAccountInfo info) {
			registerDKUser(info);
		}

		public void onGetAccountDataFailure() {
			statusText.setText("DK: account init failed");
		}
	};

	private final DKCompetitionInitCallBack competitionInitCallBack = new DKCompetitionInitCallBack() {
		public void onLoadCompetitionDataSuccess(DKCompetitionItem item) {
			competition = item;
			competitionText.setText("Competition: " + item.getCompetitionTitle());
			// Both the account and the competition paths call registerDKUser, so the same user can
			// be registered from each of them.
			registerDKUser(DKPlatform.getInstance().getCurrentAccount());
		}

		public void onLoadCompetitionUnavailable() {
			competitionText.setText("Competition: none");
			registerDKUser(DKPlatform.getInstance().getCurrentAccount());
		}

		// No registration happens on failure; the account init can still register the user.
		public void onLoadCompetitionDataFailure() {
			competitionText.setText("Competition: init failed");
		}
	};

	private final DKProCallbackListener.Listener scoreListener = new DKProCallbackListener.Listener() {
		public void onSuccess(int score, int rank, int prevBestRank) {
			scoreText.setText("DK rank " + rank + " with " + score);
		}

		public void onFailed(int code) {
			scoreText.setText("DK score not submitted: " + code);
		}

		public void onCancel(int code) {
			scoreText.setText("DK score canceled");
		}

		public void onRetry() {
			// Resubmits the score stored by submitScore, and only while a competition is open.
			submitToCompetition();
		}
	};

	private final DKPaymentResultListener paymentListener = new DKPaymentResultListener() {
		public void onPaymentSuccess(String orderId, String itemId) {
			Toast.makeText(DKTank.this, "Paid: " + itemId, Toast.LENGTH_SHORT).show();
			// Reports the purchase to the game server with the shield's pay id, read on the main
			// thread first.
			final String imsi = imsi();
			sendToGameServer(new Runnable() {
				public void run() {
					IAHttp.setReqUserPay(imsi, GAME_ID, SHIELD_PAY_ID);
				}
			});
		}

		public void onPaymentFailed(String orderId, String itemId, int statusCode, String statusMsg) {
			Toast.makeText(DKTank.this, "Payment failed: " + statusMsg, Toast.LENGTH_SHORT).show();
		}

		public void onPaymentException(String orderId, String itemId, int statusCode, String statusMsg) {
			Toast.makeText(DKTank.this, "Payment error: " + statusMsg, Toast.LENGTH_SHORT).show();
		}

		public void onPaymentCanceled(String orderId) {
			Toast.makeText(DKTank.this, "Payment canceled", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * addAll appends, so items delivered more than once appear more than once.
	 */
	final ArrayList<String> nonConsumerItems = new ArrayList<String>();
	private final DKNonConsumerListener nonConsumerListener = new DKNonConsumerListener() {
		public void onNonConsumerListReceived(ArrayList<String> items) {
			nonConsumerItems.addAll(items);
		}
	};

	private final DKOrderQueryListener orderQueryListener = new DKOrderQueryListener() {
		public void onOrderPaymentSuccess(String orderId, String extraInfo, String productId) {
			Toast.makeText(DKTank.this, "Paid: " + productId, Toast.LENGTH_SHORT).show();
		}
	};

	private final DKCompetitionListener competitionListener = new DKCompetitionListener() {
		public void onLeaveDKRankModule() {
			rankModuleLeft = true;
		}
	};

	private final DKHomeRaceWindowListener raceWindowListener = new DKHomeRaceWindowListener() {
		public void onEnterDKCompetition(DKCompetitionItem item) {
			// Entering from the race dialog opens the rank screen of the competition the dialog
			// passes back.
			DKPlatform.getInstance().showCompetitionRank(DKTank.this, item);
		}

		public void onIgnoreDKCompetition() {
			raceIgnored = true;
		}
	};
}
