/*
 * Shows a competition's ranking screen for two competition kinds: type 1 (non-chess), with "my
 * rank", "top rank" and rules tabs, and type 0 (chess), with a "my matches" tab and a rules tab.
 * onCreate runs initialize, which picks a layout by orientation and type and registers one
 * broadcast receiver, and then findViews, which binds views, builds adapters and calls showTab.
 * showTab reuses cached rows or sends a tagged HttpClient request whose answer arrives in
 * onRequestSucceeded or onRequestFailed; results go to RankMessageHandler as numbered messages.
 * Ranking lists, paging counters and adapters are static fields shared by all instances and reset
 * by clearCachedData in onDestroy.
 */
package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.single.adapter.ChessRankAdapter;
import com.bridetra.platform.single.adapter.NonchessRankAdapter;
import com.bridetra.platform.single.adapter.TopRankAdapter;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.item.ItemText;
import com.bridetra.platform.single.item.NonchessMyRankItem;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ChessAttendsResponse;
import com.bridetra.platform.single.net.response.NonchessRankListResponse;
import com.bridetra.platform.single.net.response.NonchessTopRankResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.view.ClickDebouncer;
import com.bridetra.platform.single.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

public class DKRankActivity extends DKBaseActivity implements RequestCallback, PullRefreshListView.OnRefreshListener {
	private static final boolean verboseLogging = false;
	private static final boolean debugMode = false;
	
	/* UI variables for common use */
	private RelativeLayout userInfoLayout;
	/**
	 * Overlay shown by showLoading before each request and hidden by hideLoading when a response
	 * or failure arrives.
	 */
	private RelativeLayout loadingLayout;
	private RelativeLayout rankButtonLayout;
	private View loadingView;
	private View listContainerView;
	/**
	 * Read from loadingView's background in showLoading, just before RankThreadStarter is posted
	 * to the loading layout.
	 */
	AnimationDrawable loadingAnimation;
	private Button accountSetButton;
	private Button closeButton;
	private TextView userNameText;
	private TextView titleText;
	private TextView awardTitleText;
	private ImageView gameTipIcon;
	// Rules tab
	private ImageView rulesImage;
	// Nonchess UI variables
	private LinearLayout rankContentLayout;
	private ImageView myRankImage;
	private ImageView topRankImage;
	// Chess UI variables
	private ImageView myPartMatchImage;
	// View for ranking rules
	private View rulesView;
	// Ranking rules and awards UI variables
	private TextView rulesText;
	private TextView awardText;

	/** common variables **/
	private ProductInfo userAccount;
	// Competition shown on this screen
	private DKCompetitionItem competitionItem;
	// Used to filter competition type: 1 non-chess, 0 chess
	private int competitionType = -1;
	// Receivers for award and nickname broadcasts
	private NicknameChangeReceiver nicknameReceiver;
	private AwardChangeReceiver awardReceiver;
	// UI and tab control
	private LayoutInflater inflater;
	// 0 portrait, 1 landscape
	int orientation = -1;
	/**
	 * Tab index whose meaning depends on competitionType: for type 1, 0 is my rank, 1 is top rank
	 * and 2 is rules; for type 0, 0 is my matches and 1 is rules. It is saved in
	 * onSaveInstanceState and restored in initialize.
	 */
	private int selectedTab = 0;
	/**
	 * Page size string sent with the top-rank request; the local paging below uses pageSize
	 * instead.
	 */
	private final String defaultPageSize = "50";
	/**
	 * Static context used for toasts, resource lookups and the chess adapter; initialize sets it
	 * only while it is null, and clearCachedData resets it.
	 */
	private static Activity activityContext;

	/** Nonchess ranking data **/
	static ArrayList<NonchessMyRankItem> allRankItems;
	/**
	 * Rows currently shown on the my-rank tab, always the slice allRankItems[windowStart,
	 * windowEnd), grown at its head by onRefresh and at its tail by onLoadMore.
	 */
	private static LinkedList<NonchessMyRankItem> displayRankList;
	/**
	 * Scratch buffer holding the slice being added to displayRankList; each fill clears it first.
	 */
	static ArrayList<NonchessMyRankItem> pageRankItems;

	/**
	 * Whether pulling down (earlier rows), pulling up (later rows) or top-rank paging may still
	 * load more; each is reset to true by clearCachedData.
	 */
	static boolean canLoadMoreUp = true;
	static boolean canLoadMoreDown = true;
	static boolean canLoadMoreTop = true;
	/**
	 * Index of the current user inside allRankItems, as reported by the server; it centres the
	 * first window and sets the scroll position.
	 */
	static int myRankPosition = 0;
	/**
	 * Compared with windowStart in findViews to decide whether any earlier rows are left to pull
	 * down.
	 */
	static int firstIndexLimit = 0;
	/**
	 * Size of allRankItems once loaded; windowEnd is clamped to it.
	 */
	static int totalRankCount = 0;
	/**
	 * Half-open window bounds into allRankItems for the rows shown on the my-rank tab.
	 */
	static int windowStart = 0;
	static int windowEnd = 0;
	
	/**
	 * List row to scroll to when the my-rank tab is shown again; onRefresh sets it to keep the
	 * user's own row in view after rows are prepended.
	 */
	static int selectionPosition = 0;
	static NonchessRankAdapter nonchessRankAdapter;
	static TopRankAdapter topRankAdapter;
	
	/** Nonchess ranking UI variables **/
	PullRefreshListView pullRankListView;
	private TextView emptyTipText;

	/** Top ranking data **/
	static ArrayList<NonchessMyRankItem> topRankItems;
	/**
	 * Top-rank rows shown so far, built up one page at a time from topRankItems.
	 */
	static ArrayList<NonchessMyRankItem> topRankDisplayList;
	/**
	 * Scratch buffer for the top-rank page being appended.
	 */
	static ArrayList<NonchessMyRankItem> topRankPageItems;
	/**
	 * Rows per page for both non-chess lists, and the count below which showTab turns pulling off.
	 */
	private final int pageSize = 10;
	/**
	 * Number of top-rank pages, rounded up (23 rows give 3 pages), and the last page already
	 * shown, counted from 1.
	 */
	private static int topPageCount = 0;
	private static int topCurrentPage = 0;

	/** Chess ranking data **/
	static ArrayList<ItemText> chessRankItems;
	static ChessRankAdapter chessRankAdapter;
	

	/**
	 * Receives message 0 after onLoadMore on my rank, 1 after onRefresh, 2 after a top-rank page,
	 * 10 to 13 after non-chess responses and 14 after chess results.
	 */
	private Handler handler = new RankMessageHandler(this);

	/**
	 * Checks visibility first so calls that come in while the overlay is already hidden do
	 * nothing.
	 */
	private void hideLoading() {
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies allRankItems[start, end) into pageRankItems and inserts it at the head of
	 * displayRankList; callers keep start and end inside allRankItems.
	 */
	private void prependRankItems(int start, int end) {
		pageRankItems.clear();
		for (int index = start; index < end; index++) {
			pageRankItems.add(allRankItems.get(index));
		}

		displayRankList.addAll(0, pageRankItems);
	}

	/**
	 * Marks one of the three non-chess tabs as selected; the other two tabs are raised first and
	 * the chosen one last, so it ends up drawn above the tabs it overlaps.
	 */
	private void selectNonchessTab(int index) {
		switch (index) {
		case 0:
			myRankImage.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			topRankImage.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesImage.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesImage.bringToFront();
			topRankImage.bringToFront();
			rankButtonLayout.bringChildToFront(myRankImage);
			
			break;
		case 1:
			myRankImage.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			topRankImage.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			rulesImage.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			myRankImage.bringToFront();
			rulesImage.bringToFront();
			rankButtonLayout.bringChildToFront(topRankImage);
			
			break;
		case 2:
			myRankImage.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			topRankImage.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesImage.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			myRankImage.bringToFront();
			topRankImage.bringToFront();
			rankButtonLayout.bringChildToFront(rulesImage);
			
			break;
		}
	}

	/**
	 * Two-tab variant for chess, using the same raise order so the selected tab is on top.
	 */
	private void selectChessTab(int index) {
		switch (index) {
		case 0:
			myPartMatchImage.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			rulesImage.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesImage.bringToFront();
			rankButtonLayout.bringChildToFront(myPartMatchImage);
			break;
		case 1:
			myPartMatchImage.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesImage.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			myPartMatchImage.bringToFront();
			rankButtonLayout.bringChildToFront(rulesImage);
			break;
		}
	}

	/**
	 * Must run before findViews: it fixes competitionType and the content view that findViews
	 * reads. The user and competition are read only while their fields are null, and a receiver is
	 * registered for the type, which onDestroy unregisters.
	 */
	private void initialize(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (userAccount == null) {
			userAccount = SessionManager.getInstance().getCurrentUser();
		}
		if (competitionItem == null) {
			competitionItem = (DKCompetitionItem) intent
					.getSerializableExtra("dk_competition_data");
			competitionType = competitionItem.getCompetitionType();
		}
		if (activityContext == null) {
			activityContext = this;
		}
		// An orientation that is neither portrait nor landscape leaves orientation at -1, and then
		// no content view is set.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 0;
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 1;
		}
		if (savedInstanceState != null) {
			// Restores the tab from onSaveInstanceState so a recreated screen opens on the tab
			// that was showing.
			selectedTab = savedInstanceState.getInt("selectTabNumber");
		}
		// Non-chess lists are allocated only while null, so rows loaded earlier stay in use until
		// clearCachedData clears them.
		if (competitionType == 1) {
			if (allRankItems == null) {
				allRankItems = new ArrayList<NonchessMyRankItem>();
			}
			if (topRankItems == null) {
				topRankItems = new ArrayList<NonchessMyRankItem>();
			}
			if (displayRankList == null) {
				displayRankList = new LinkedList<NonchessMyRankItem>();
			}
			if (topRankDisplayList == null) {
				topRankDisplayList = new ArrayList<NonchessMyRankItem>();
			}
			if (pageRankItems == null) {
				pageRankItems = new ArrayList<NonchessMyRankItem>();
			}
			if (topRankPageItems == null) {
				topRankPageItems = new ArrayList<NonchessMyRankItem>();
			}
			if (orientation == 0) {
				setContentView(getLayoutId("dk_main_nonchess_port"));
			} else if (orientation == 1) {
				setContentView(getLayoutId("dk_main_nonchess_land"));
			}
		} else if (competitionType == 0) {
			if (chessRankItems == null) {
				chessRankItems = new ArrayList<ItemText>();
			}
			if (orientation == 0) {
				setContentView(getLayoutId("dk_main_chess_port"));
			} else if (orientation == 1) {
				setContentView(getLayoutId("dk_main_chess_land"));

			}
		}
		// Transparent window background so the screen shows over whatever lies beneath it.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		if (competitionType == 0) {
			IntentFilter intentFilter = new IntentFilter("com.bridetra.competition.chess.award.change");
			awardReceiver = new AwardChangeReceiver();
			this.registerReceiver(awardReceiver, intentFilter);
		} else if (competitionType == 1) {
			IntentFilter intentFilter = new IntentFilter("com.bridetra.competition.nonchess.update.nickname");
			nicknameReceiver = new NicknameChangeReceiver();
			this.registerReceiver(nicknameReceiver, intentFilter);
		}
	}

	/**
	 * Sends the top-rank request with tag 15. An empty or null id only shows a toast, and the
	 * loading overlay is never shown.
	 */
	private void requestTopRank(String competitionId, String pageSize) {
		if (competitionId == null || "".equals(competitionId)) {
			Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
			return;
		}

		showLoading();
		emptyTipText.setVisibility(View.GONE);
		String postData = ServiceLocator.sharedRequestBuilder().buildTopRankRequest(competitionId,
				pageSize);
		HttpClient.getInstance().sendRequest("https://sdk-server.example/standalone/nonchessTopRank",
				15, postData, this);
	}

	/**
	 * Sends the my-rank request with tag 14 after checking user id, session id and competition id
	 * in that order; the first empty value stops it with a toast.
	 */
	private void requestMyRank(String userId, String sessionId, String competitionId) {
		if (userId == null || "".equals(userId)) {
			Toast.makeText(this, "Illegal userid", Toast.LENGTH_SHORT).show();
			return;
		}

		if (sessionId == null || "".equals(sessionId)) {
			Toast.makeText(this, "Illegal sessionid", Toast.LENGTH_SHORT).show();
			return;
		}

		if (competitionId == null || "".equals(competitionId)) {
			Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
			return;
		}

		showLoading();
		emptyTipText.setVisibility(View.GONE);
		String postData = ServiceLocator.sharedRequestBuilder().buildMyRankRequest(userId, sessionId,
				competitionId);
		HttpClient.getInstance().sendRequest(
				"https://sdk-server.example/standalone/nonchessRankList",
				14, postData, this);
	}

	/**
	 * Same as prependRankItems but adds the slice at the tail of displayRankList.
	 */
	private void appendRankItems(int start, int end) {
		pageRankItems.clear();
		for (int index = start; index < end; index++) {
			pageRankItems.add(allRankItems.get(index));
		}
		displayRankList.addAll(displayRankList.size(), pageRankItems);
	}

	/**
	 * Sends the chess results request with tag 16, with the same three checks as requestMyRank.
	 */
	private void requestAttends(String userId, String sessionId, String competitionId) {
		if (userId == null || "".equals(userId)) {
			Toast.makeText(this, "Illegal userid", Toast.LENGTH_SHORT).show();
			return;
		}

		if (sessionId == null || "".equals(sessionId)) {
			Toast.makeText(this, "Illegal sessionid", Toast.LENGTH_SHORT).show();
			return;
		}

		if (competitionId == null || "".equals(competitionId)) {
			Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();
		emptyTipText.setVisibility(View.GONE);
		String postData = ServiceLocator.sharedRequestBuilder().buildAttendsRequest(userId, sessionId,
				competitionId);
		HttpClient.getInstance().sendRequest("https://sdk-server.example/standalone/queryAttends",
				16, postData, this);
	}

	/**
	 * Swaps the content area to the list or rules view for the tab, then binds data: a request
	 * goes out when the cached list is empty and a user and competition are known; otherwise the
	 * cached rows are shown again.
	 */
	private void showTab(int index) {
		rankContentLayout.removeAllViews();
		if (competitionType == 1) {
			if (index == 0 || index == 1) {
				rankContentLayout.addView(listContainerView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			} else if (index == 2) {
				rankContentLayout.addView(rulesView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
		} else if (competitionType == 0) {
			if (index == 0) {
				rankContentLayout.addView(listContainerView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			} else if (index == 1) {
				rankContentLayout.addView(rulesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
		}

		if (index == 0) {
			if (competitionType == 1) {
				pullRankListView.setPullAdapter(nonchessRankAdapter);
				// Pull directions are restored from the static flags so a window that already
				// reached an end stays closed.
				pullRankListView.setPullDownEnabled(canLoadMoreUp);
				pullRankListView.setPullUpEnabled(canLoadMoreDown);
				if (allRankItems != null && allRankItems.size() == 0
						&& userAccount != null && competitionItem != null) {
					if (NetworkUtil.isNetworkAvailable()) {
						requestMyRank(userAccount.getUserId(),
								userAccount.getSessionId(),
								competitionItem.getCompetitionID());
					} else {
						// Network unavaliable
						Toast.makeText(
								activityContext,
								ResourceLookup.getStringId(
										activityContext,
										"dk_payment_yeepay_net_error"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					emptyTipText.setVisibility(View.GONE);
					nonchessRankAdapter.setItems(displayRankList);
					pullRankListView.setSelection(selectionPosition);
					int count = nonchessRankAdapter.getCount();
					// Fewer rows than one page means nothing is left to page, e.g. 7 rows turn off
					// both pull directions.
					if (count < pageSize) {
						pullRankListView.setPullDownEnabled(false);
						pullRankListView.setPullUpEnabled(false);
					}
				}
			} else if (competitionType == 0) {
				// Chess results are shown in one go, so pulling is always off.
				pullRankListView.setPullAdapter(chessRankAdapter);
				pullRankListView.setPullDownEnabled(false);
				pullRankListView.setPullUpEnabled(false);
				if (chessRankItems != null && chessRankItems.size() == 0
						&& userAccount != null && competitionItem != null) {
					if (NetworkUtil.isNetworkAvailable()) {
						requestAttends(userAccount.getUserId(),
								userAccount.getSessionId(),
								competitionItem.getCompetitionID());
					} else {
						// Network unavaliable
						Toast.makeText(
								activityContext,
								ResourceLookup.getStringId(
										activityContext,
										"dk_payment_yeepay_net_error"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					emptyTipText.setVisibility(View.GONE);
					chessRankAdapter.setItems(chessRankItems);
				}
			}
		} else if (index == 1) {
			if (competitionType == 1) {
				pullRankListView.setPullAdapter(topRankAdapter);
				pullRankListView.setPullDownEnabled(false);
				// Top rank only grows downwards, so pull-down is off and pull-up follows
				// canLoadMoreTop.
				pullRankListView.setPullUpEnabled(canLoadMoreTop);

				if (topRankItems != null && topRankItems.size() == 0
						&& competitionItem != null) {
					if (NetworkUtil.isNetworkAvailable()) {
						requestTopRank(competitionItem.getCompetitionID(),
								defaultPageSize);
					} else {
						// Network unavaliable
						Toast.makeText(
								activityContext,
								ResourceLookup.getStringId(
										activityContext,
										"dk_payment_yeepay_net_error"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					emptyTipText.setVisibility(View.GONE);
					topRankAdapter.setItems(topRankDisplayList, orientation);
				}
			} else if (competitionType == 0) {
				// For chess, index 1 is the rules tab, filled from the competition's HTML rules
				// and award text.
				hideLoading();
				rulesText.setText(Html.fromHtml(competitionItem.getCompetitionRules()));
				awardText.setText(Html.fromHtml(competitionItem.getCompetitionAward()));

			}
		} else if (index == 2) {
			hideLoading();
			rulesText.setText(Html.fromHtml(competitionItem.getCompetitionRules()));
			awardText.setText(Html.fromHtml(competitionItem.getCompetitionAward()));

		}

	}

	/**
	 * Called from onDestroy. It empties and nulls every static list and adapter and resets
	 * counters and flags, so the next instance loads fresh data.
	 */
	private void clearCachedData() {
		if (allRankItems != null) {
			allRankItems.clear();
			allRankItems = null;
		}
		if (pageRankItems != null) {
			pageRankItems.clear();
			pageRankItems = null;
		}
		if (displayRankList != null) {
			displayRankList.clear();
			displayRankList = null;
		}
		if (topRankItems != null) {
			topRankItems.clear();
			topRankItems = null;
		}
		if (topRankPageItems != null) {
			topRankPageItems.clear();
			topRankPageItems = null;
		}
		if (topRankDisplayList != null) {
			topRankDisplayList.clear();
			topRankDisplayList = null;
		}
		if (chessRankItems != null) {
			chessRankItems.clear();
			chessRankItems = null;
		}
		if (nonchessRankAdapter != null) {
			nonchessRankAdapter = null;
		}
		if (topRankAdapter != null) {
			topRankAdapter = null;
		}
		if (chessRankAdapter != null) {
			chessRankAdapter = null;
		}
		activityContext = null;
		myRankPosition = 0;
		firstIndexLimit = 0;
		totalRankCount = 0;
		windowStart = 0;
		windowEnd = 0;
		topPageCount = 0;
		topCurrentPage = 0;
		canLoadMoreUp = true;
		canLoadMoreDown = true;
		canLoadMoreTop = true;
	}

	/**
	 * Looks up views in the current layout, so it must run after every setContentView (onCreate
	 * and onConfigurationChanged). It wires the click listeners, makes any missing adapters,
	 * selects the tab and shows it.
	 */
	private void findViews() {
		userInfoLayout = (RelativeLayout) findViewById(getViewId("userInfoLayout"));
		userInfoLayout.post(new RankRefreshRunnable(this));
		loadingLayout = (RelativeLayout) findViewById(getViewId("loadingLayout"));
		loadingView = findViewById(getViewId("loadingView"));
		closeButton = (Button) findViewById(getViewId("btnClose"));
		closeButton.setOnClickListener(new ButtonClickListener());
		accountSetButton = (Button) findViewById(getViewId("btnAccountSet"));
		accountSetButton.setOnClickListener(new ButtonClickListener());
		titleText = (TextView) findViewById(getViewId("txtCompetitionTitle"));
		if (competitionItem != null) {
			titleText.setText(competitionItem.getCompetitionTitle());
		}
		userNameText = (TextView) findViewById(getViewId("txtUserName"));
		// The award title view is read only for the landscape layout.
		if (orientation == 1) {
			awardTitleText = (TextView) findViewById(getViewId("txtAward"));
			awardTitleText.setText(competitionItem.getCompetitionAwardTitle());
		}
		rankButtonLayout = (RelativeLayout) findViewById(getViewId("btnRankLayout"));
		if (competitionType == 0) {
			myPartMatchImage = (ImageView) findViewById(getViewId("imgMyPartMatch"));
			myPartMatchImage.setOnClickListener(new ButtonClickListener());
		} else if (competitionType == 1) {
			myRankImage = (ImageView) findViewById(getViewId("imgMyRank"));
			topRankImage = (ImageView) findViewById(getViewId("imgTopRank"));
			myRankImage.setOnClickListener(new ButtonClickListener());
			topRankImage.setOnClickListener(new ButtonClickListener());
		}
		rulesImage = (ImageView) findViewById(getViewId("imgRules"));
		rulesImage.setOnClickListener(new ButtonClickListener());
		rankContentLayout = (LinearLayout) findViewById(getViewId("rank_content_layout"));
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		// The same list container and list view serve both competition types.
		listContainerView = inflater.inflate(getLayoutId("dk_rank_listview_nonchess"), null);
		emptyTipText = (TextView) listContainerView.findViewById(getViewId("txtLoadNullTip"));
		pullRankListView = (PullRefreshListView) listContainerView
				.findViewById(getViewId("rankListViewNonchess"));
		if (competitionType == 1
				&& selectedTab == 0) {
			pullRankListView.setPullDownEnabled(canLoadMoreUp);
			pullRankListView.setPullUpEnabled(canLoadMoreDown);
			// After rebinding with data already loaded, a window already at an end turns off
			// pulling in that direction.
			if (allRankItems != null && allRankItems.size() != 0) {
				if (windowStart == firstIndexLimit) {
					canLoadMoreUp = false;
					pullRankListView.setPullDownEnabled(canLoadMoreUp);
				}
				if (windowEnd == totalRankCount) {
					canLoadMoreDown = false;
					pullRankListView.setPullUpEnabled(canLoadMoreDown);
				}
			}
		} else if (competitionType == 1
				&& selectedTab == 1) {
			pullRankListView.setPullDownEnabled(false);
			pullRankListView.setPullUpEnabled(canLoadMoreTop);
		}
		pullRankListView.setOnRefreshListener(this);

		rulesView = inflater.inflate(getLayoutId("dk_rank_view_rules"), null);
		rulesText = (TextView) rulesView.findViewById(getViewId("rank_rules_text"));
		awardText = (TextView) rulesView.findViewById(getViewId("rank_award_text"));

		if (competitionType == 1) {
			// Adapters are static and built only once, so views made after a rotation reuse the
			// adapter and rows already loaded.
			if (nonchessRankAdapter == null && userAccount != null) {
				nonchessRankAdapter = new NonchessRankAdapter(this, userAccount.getUserId());
			}
			if (topRankAdapter == null) {
				topRankAdapter = new TopRankAdapter(this, userAccount.getUserId(), orientation);
			}
			selectNonchessTab(selectedTab);
		} else if (competitionType == 0) {
			if (chessRankAdapter == null) {
				chessRankAdapter = new ChessRankAdapter(activityContext);
				chessRankAdapter
						.setCompetitionParams(userAccount.getUserId(), userAccount.getSessionId(),
								competitionItem.getCompetitionID(),
								competitionItem.getCompetitionTitle());
			}
			selectChessTab(selectedTab);
		}
		
		showTab(selectedTab);
		
		if (competitionType == 1
				&& selectedTab == 1) {
			// Applied after showTab so the top-rank adapter matches the current orientation.
			topRankAdapter.setMode(orientation);
		}
		
		if (orientation == 0) {
			gameTipIcon = (ImageView) findViewById(getViewId("dkGameTipIcon"));
			gameTipIcon.setImageResource(getDrawableId("dk_game_competition_icon"));
		}
	}

	/**
	 * Scales the cup image 1.4 times about its centre (half width, half height), then spins it 360
	 * degrees every 5000 ms without end. Turning off child clipping on the parent keeps the
	 * enlarged, rotating corners visible.
	 */
	final void animateCupBackground() {
		ImageView cupBackgroundImage = (ImageView) findViewById(getViewId("competition_cup_bg"));
		Matrix matrix = cupBackgroundImage.getImageMatrix();
		matrix.postScale(1.4f, 1.4f, cupBackgroundImage.getWidth() >> 1,
				cupBackgroundImage.getHeight() >> 1);
		cupBackgroundImage.setImageMatrix(matrix);
		cupBackgroundImage.invalidate();
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		((ViewGroup) cupBackgroundImage.getParent()).setClipChildren(false);
		cupBackgroundImage.startAnimation(rotateAnimation);
	}

	/**
	 * Shows the overlay if it is gone and picks up the frame animation from loadingView's
	 * background.
	 */
	private void showLoading() {
		if (View.GONE == loadingLayout.getVisibility()) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingLayout.post(new RankThreadStarter(this));
	}

	@Override
	public void onLoadMore() {
		if (competitionType == 1) {
			if (selectedTab == 0) {
				int start = windowEnd;
				windowEnd += pageSize;
				if (windowEnd > totalRankCount) {
					windowEnd = totalRankCount;
				}
				appendRankItems(start, windowEnd);
				handler.sendEmptyMessage(0);
			} else if (selectedTab == 1) {
				topCurrentPage++;
				// Past the last page the counter is held at topPageCount and nothing is added or
				// sent.
				if (topCurrentPage > topPageCount) {
					topCurrentPage = topPageCount;
				} else {
					int index = (topCurrentPage - 1) * pageSize;
					topRankPageItems.clear();
					if (topCurrentPage < topPageCount) {
						for (int i = index; i < index + pageSize; i++) {
							topRankPageItems.add(topRankItems.get(i));
						}
						topRankDisplayList.addAll(topRankPageItems);
					} else if (topCurrentPage == topPageCount) {
						int size = topRankItems.size();
						for (int i = index; i < size; i++) {
							topRankPageItems.add(topRankItems.get(i));
						}
						topRankDisplayList.addAll(topRankPageItems);
					}

					handler.sendEmptyMessage(2);
				}
			}
		}
	}

	@Override
	public void onRequestFailed(int tag, int status, int errorCode, String message) {
		hideLoading();
		pullRankListView.setPullDownEnabled(false);
		pullRankListView.setPullUpEnabled(false);
		if (1004 == errorCode) {
			onSessionInvalid();
		} else {
			switch (tag) {
			case 14:
				Toast.makeText(activityContext, getStringByName("dk_rank_null"), Toast.LENGTH_SHORT)
						.show();
				break;
			case 15:
				Toast.makeText(activityContext, getStringByName("dk_rank_null"), Toast.LENGTH_SHORT)
						.show();
				break;
			case 16:
				Toast.makeText(activityContext, getStringByName("dk_chess_rank_null"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	public void onRequestSucceeded(int tag, ResponseData data, int from) {
		hideLoading();
		switch (tag) {
		case 14:
			NonchessTopRankResponse myRankData = (NonchessTopRankResponse) data;
			if (data.getErrorCode() == 0 && allRankItems != null && allRankItems.size() == 0) {
				int rankCount = myRankData.getRankList().size();
				if (rankCount != 0) {
					emptyTipText.setVisibility(View.GONE);
					displayRankList.clear();
					allRankItems.addAll(myRankData.getRankList());
					myRankPosition = myRankData.getRankUserIndex();
					totalRankCount = allRankItems.size();
					int start, end;
					// Up to one page of rows is shown whole (message 10); longer lists show a
					// pageSize window around the user (message 11).
					if (allRankItems.size() <= pageSize) {
						pageRankItems.addAll(allRankItems);
						displayRankList.addAll(allRankItems);
						Message msg = handler
								.obtainMessage(10);
						handler.sendMessage(msg);
					} else {
						// Window about myRankPosition: start = position - 5, no lower than 0 and
						// no higher than total - pageSize; end = position + 5, at least pageSize
						// and at most total. With 100 rows, position 50 gives 45 to 54, position 2
						// gives 0 to 9, and position 98 gives 90 to 99.
						start = (myRankPosition - 5 < 0 ? 0 : myRankPosition - 5);
						start = start < (totalRankCount - pageSize) ? start
								: totalRankCount - pageSize;
						end = (myRankPosition + 5 < pageSize ? pageSize : myRankPosition + 5);
						end = end < totalRankCount ? end : totalRankCount;
						windowStart = start;
						windowEnd = end;
						for (int index = start; index < end; index++) {
							pageRankItems.add(allRankItems.get(index));
						}

						// displayRankList was cleared above, so inserting at the head leaves it
						// equal to the window.
						displayRankList.addAll(0, pageRankItems);
						Message msg = handler
								.obtainMessage(11);
						handler.sendMessage(msg);
					}
				} else {
					// No rows: both pull directions are closed for good and the empty tip is
					// shown.
					canLoadMoreUp = false;
					canLoadMoreDown = false;
					pullRankListView.setPullUpEnabled(canLoadMoreDown);
					pullRankListView.setPullDownEnabled(canLoadMoreUp);
					emptyTipText.setVisibility(View.VISIBLE);
					emptyTipText.setText(getStringByName("dk_rank_null"));
				}
			}
			break;
		case 15:
			NonchessRankListResponse topRankData = (NonchessRankListResponse) data;
			if (data.getErrorCode() == 0 && topRankItems != null && topRankItems.size() == 0) {
				int rankCount = topRankData.getRankList().size();
				if (rankCount != 0) {
					emptyTipText.setVisibility(View.GONE);
					topRankDisplayList.clear();
					topRankItems.addAll(topRankData.getRankList());
					int size = topRankItems.size();
					if (size <= pageSize) {
						topRankDisplayList.addAll(topRankItems);
						Message msg = handler
								.obtainMessage(12);
						handler.sendMessage(msg);
					} else {
						// Ceiling division: 23 rows give 2 full pages plus 1 partial, so 3. Page 1
						// (rows 0 to 9) is shown at once.
						topPageCount = size / pageSize;
						if (size % pageSize != 0) {
							topPageCount += 1;
						}
						topCurrentPage = 1;
						for (int index = 0; index < topCurrentPage * pageSize; index++) {
							topRankPageItems.add(topRankItems.get(index));
						}

						topRankDisplayList.addAll(topRankPageItems);
						Message msg = handler
								.obtainMessage(13);
						handler.sendMessage(msg);
					}
				} else {
					canLoadMoreTop = false;
					pullRankListView.setPullUpEnabled(canLoadMoreTop);
					emptyTipText.setVisibility(View.VISIBLE);
					emptyTipText.setText(getStringByName("dk_rank_null"));
				}
			}
			break;
		case 16:
			ChessAttendsResponse chessRankData = (ChessAttendsResponse) data;
			if (data.getErrorCode() == 0 && chessRankItems != null
					&& chessRankItems.size() == 0) {
				// Chess results are all shown together, with no paging.
				int rankCount = chessRankData.getMyRanks().size();
				if (rankCount != 0) {
					emptyTipText.setVisibility(View.GONE);
					chessRankItems.addAll(chessRankData.getMyRanks());
					Message msg = handler
							.obtainMessage(14);
					handler.sendMessage(msg);
				} else {
					emptyTipText.setVisibility(View.VISIBLE);
					emptyTipText.setText(getStringByName("dk_chess_rank_null"));
				}
			}
			break;

		}
	}

	/**
	 * Progress and transport errors are ignored; only the success and failure callbacks update the
	 * screen.
	 */
	@Override
	public void onProgress(long length, long progress, int tag) {
	}

	@Override
	public void onRequestError(RequestCallback.RequestError error, int tag) {
	}

	@Override
	public void onRefresh() {
		int start = windowStart;
		windowStart -= pageSize;
		if (windowStart < 0) {
			windowStart = 0;
		}
		prependRankItems(windowStart, start);

		selectionPosition = myRankPosition - windowStart;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 1;
			if (competitionType == 1) {
				setContentView(getLayoutId("dk_main_nonchess_land"));
			} else if (competitionType == 0) {
				setContentView(getLayoutId("dk_main_chess_land"));
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 0;
			if (competitionType == 1) {
				setContentView(getLayoutId("dk_main_nonchess_port"));
			} else if (competitionType == 0) {
				setContentView(getLayoutId("dk_main_chess_port"));
			}
		}
		findViews();
		String username = SessionManager.getInstance().getCurrentUser().getNickName();
		if (username != null && !"".equals(username)) {
			userNameText.setText(username);
		} else {
			userNameText.setText(getStringByName("dk_user_nickname_default"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setFullScreenMode(true);
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initialize(savedInstanceState);
		findViews();
	}

	/**
	 * When the nickname broadcast arrives it refreshes the visible non-chess list: on top rank by
	 * reapplying the mode, on my rank by a data-changed notice.
	 */
	class NicknameChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.bridetra.competition.nonchess.update.nickname".equals(intent.getAction())) {
				if (selectedTab == 1) {
					topRankAdapter.setMode(orientation);
				} else if (selectedTab == 0) {
					nonchessRankAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Marks the chess result at the index from the broadcast with award flag 2 and redraws. A
	 * missing extra gives -1, and any out-of-range index is ignored.
	 */
	class AwardChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.bridetra.competition.chess.award.change".equals(intent.getAction())) {
				int index = intent
						.getIntExtra("dk_competition_chess_index_award",
								-1);
				if (index >= 0 && index < chessRankItems.size()) {
					chessRankItems.get(index).setAwardFlag(2);
					chessRankAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (competitionType == 0) {
			unregisterReceiver(awardReceiver);
		} else if (competitionType == 1) {
			unregisterReceiver(nicknameReceiver);
		}
		clearCachedData();
		super.onDestroy();
	}

	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// A second tap within the debounce interval is dropped.
			if (ClickDebouncer.getInstance().isDoubleClick()) {
				// double click, dismiss it
				return;
			}
			// View ids are resolved by name through ResourceLookup, so they are compared with the
			// clicked view's id rather than with constants.
			if (ResourceLookup.getViewId(activityContext, "btnClose") == view.getId()) {
				finish();
			}
			else if (ResourceLookup.getViewId(activityContext, "btnAccountSet") == view
                    .getId()) {
                startActivity(new Intent(DKRankActivity.this, DKAccountManagerActivity.class));
            }
			else {
				int idMyRank = ResourceLookup.getViewId(activityContext, "imgMyRank");
				int idMyPartMatch = ResourceLookup.getViewId(activityContext,
						"imgMyPartMatch");
				int idTopRank = ResourceLookup.getViewId(activityContext, "imgTopRank");
				int idRules = ResourceLookup.getViewId(activityContext, "imgRules");

				// The rules tab is index 2 for non-chess but 1 for chess, matching the tab layout
				// that showTab expects.
				if (idMyRank == view.getId() || idMyPartMatch == view.getId()) {
					selectedTab = 0;
				} else if (idTopRank == view.getId()) {
					selectedTab = 1;
				} else if (idRules == view.getId()) {
					if (competitionType == 1) {
						selectedTab = 2;
					} else if (competitionType == 0) {
						selectedTab = 1;
					}
				}
				if (competitionType == 1) {
					selectNonchessTab(selectedTab);
				} else if (competitionType == 0) {
					selectChessTab(selectedTab);
				}
				showTab(selectedTab);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String username = SessionManager.getInstance().getCurrentUser().getNickName();
		if (username != null && !"".equals(username)) {
			userNameText.setText(username);
		} else {
			userNameText.setText(getStringByName("dk_user_nickname_default"));
		}
		if (competitionType == 0) {
			if (selectedTab == 0 && chessRankAdapter != null) {
				chessRankAdapter.notifyDataSetChanged();
			}
		} else if (competitionType == 1) {
			if (selectedTab == 0) {
				if (nonchessRankAdapter != null) {
					nonchessRankAdapter.notifyDataSetChanged();
				}
			} else if (selectedTab == 1) {
				if (topRankAdapter != null) {
					topRankAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectTabNumber", selectedTab);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
