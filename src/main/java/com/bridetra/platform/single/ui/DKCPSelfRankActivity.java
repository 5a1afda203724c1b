/*
 * Shows a competition's ranking screen with tabs. The nonchess layout has a my-rank list, a
 * top-rank list and a rules page; the chess layout has a participation list and a rules page. Rank
 * data comes from intent extras or from network callbacks and is held in static lists, so it
 * outlives one activity instance until onDestroy runs releaseData. The my-rank tab shows a
 * half-open window [windowStart, windowEnd) of myRankItems placed around the user's row: pull-down
 * (onRefresh) grows it upward and pull-up (onLoadMore) grows it downward. The top-rank tab shows
 * rankItems ten rows per page. After each data change a numbered message goes to the handler, and
 * onCreate must run readIntentData before initViews.
 */
package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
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

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.adapter.ChessRankAdapter;
import com.bridetra.platform.single.adapter.NonchessRankAdapter;
import com.bridetra.platform.single.adapter.TopRankAdapter;
import com.bridetra.platform.single.bean.ProductInfo;
import com.bridetra.platform.single.item.DKCompetitionItem;
import com.bridetra.platform.single.item.ItemText;
import com.bridetra.platform.single.item.NonchessMyRankItem;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.ChessAttendsResponse;
import com.bridetra.platform.single.net.response.NonchessRankListResponse;
import com.bridetra.platform.single.net.response.NonchessTopRankResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.util.ResourceLookup;
import com.bridetra.platform.single.view.ClickDebouncer;
import com.bridetra.platform.single.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Nonchess or Chess competition rank tab page 
 * 
 */
public class DKCPSelfRankActivity extends DKBaseActivity implements RequestCallback, PullRefreshListView.OnRefreshListener {
	private static final boolean debugMode = false;
	private static final boolean verboseLog = false;
	/**
	 * The pull flags are static, so they survive recreation; releaseData resets all three to true.
	 */
	static boolean canRefreshHead = true;
	static boolean canLoadMore = true;
	static boolean canLoadMoreTop = true;
	/**
	 * The adapters are static and are only built in initViews while null, so a recreated activity
	 * reuses them until releaseData drops them.
	 */
	static TopRankAdapter topRankAdapter;
	static ChessRankAdapter chessAdapter;
	static NonchessRankAdapter myRankAdapter;
	/**
	 * This is the full my-rank list, and windowStart, windowEnd and userRankIndex all index into
	 * it.
	 */
	static ArrayList<NonchessMyRankItem> myRankItems;
	static ArrayList<ItemText> chessItems;
	/**
	 * The user's position in myRankItems, taken from the "rank_user_index" extra (default 0) or
	 * from a rank-list response.
	 */
	static int userRankIndex = 0;
	/**
	 * initViews compares windowStart with this value to decide whether rows remain above the
	 * window.
	 */
	static int firstWindowStart = 0;
	static int totalCount = 0;
	/**
	 * windowStart and windowEnd bound the my-rank rows shown, start inclusive and end exclusive.
	 */
	static int windowStart = 0;
	static int windowEnd = 0;
	/**
	 * onRefresh sets this to the user's offset inside the grown window, and showTab restores it
	 * when the tab is shown again.
	 */
	static int scrollPosition = 0;
	/**
	 * A scratch list: it holds one page of rows before they go into displayList.
	 */
	static ArrayList<NonchessMyRankItem> pageBuffer;
	static ArrayList<NonchessMyRankItem> rankItems;
	static ArrayList<NonchessMyRankItem> rankDisplayList;
	static ArrayList<NonchessMyRankItem> rankPageBuffer;
	/**
	 * A LinkedList, so pages can be inserted at the head when the user pulls down.
	 */
	private static LinkedList<NonchessMyRankItem> displayList;
	/**
	 * Top-rank paging state. rankCurrentPage is 1-based, and rankPageCount is the number of pages
	 * of pageLength rows.
	 */
	private static int rankPageCount = 0;
	private static int rankCurrentPage = 0;
	private Activity hostActivity;
	private final String pageSizeText = "50";
	/**
	 * 0 is portrait, 1 is landscape, and -1 means it has not been set yet.
	 */
	int orientation = -1;
	/**
	 * The meaning depends on competitionType. Nonchess uses 0 my rank, 1 top rank and 2 rules;
	 * chess uses 0 participation and 1 rules. It is saved under "selectTabNumber".
	 */
	private int selectedTab = 0;
	// 1: nonchess competition, 0: chess competition
	private int competitionType = -1;
	private ProductInfo userInfo;
	private DKCompetitionItem competitionItem;
	/**
	 * Rank lists passed in the "ranks" and "myranks" extras. showTab uses them the first time a
	 * tab opens with empty static lists.
	 */
	private ArrayList<NonchessMyRankItem> ranksData;
	private ArrayList<NonchessMyRankItem> myRanksData;
	private RelativeLayout loadingLayout;
	private View loadingView;
	AnimationDrawable loadingAnimation;
	private Button closeButton;
	private Button accountButton;
	private TextView titleText;
	private TextView awardTitleText;
	private RelativeLayout userInfoLayout;
	private TextView userNameText;
	private RelativeLayout tabLayout;
	private ImageView myRankTab;
	private ImageView topRankTab;
	private ImageView myPartMatchTab;
	private ImageView rulesTab;
	private LinearLayout contentLayout;
	private LayoutInflater inflater;

	private View rulesView;
	private TextView rulesText;
	private TextView awardText;
	private View rankLayout;
	PullRefreshListView rankListView;
	private ImageView gameTipIcon;

	private TextView nullTipText;
	/**
	 * The page size for both rank lists. It also sets the width of the initial my-rank window.
	 */
	private final int pageLength = 10;

	private AwardChangeReceiver awardChangeReceiver;
	private NicknameChangeReceiver updateNicknameReceiver;
	/**
	 * Receives the numbered messages this class sends after list contents change.
	 */
	private Handler handler = new SelfRankHandler(this);

	/**
	 * Redraws the two chess tab headers. The unselected tab is raised first and the selected tab
	 * last, so the selected one is drawn on top; indexes other than 0 and 1 change nothing.
	 */
	private void selectChessTab(int tabIndex) {

		switch (tabIndex) {

		case 0:
			myPartMatchTab.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			rulesTab.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesTab.bringToFront();

			tabLayout.bringChildToFront(myPartMatchTab);
			break;

		case 1:
			myPartMatchTab.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesTab.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			myPartMatchTab.bringToFront();
			tabLayout.bringChildToFront(rulesTab);

			break;

		default:
			break;
		}
	}

	/**
	 * Hides the loading overlay only when it is visible.
	 */
	private void hideLoading() {
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Same scheme for the three nonchess tabs: the others are raised first and the selected tab
	 * last, so it overlaps them.
	 */
	private void selectTab(int tabIndex) {
		switch (tabIndex) {
		case 0:
			myRankTab.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			topRankTab.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesTab.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesTab.bringToFront();
			topRankTab.bringToFront();
			tabLayout.bringChildToFront(myRankTab);
			break;

		case 1:
			myRankTab.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));

			topRankTab.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			rulesTab.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			myRankTab.bringToFront();
			rulesTab.bringToFront();
			tabLayout.bringChildToFront(topRankTab);
			break;

		case 2:
			myRankTab.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));

			topRankTab.setBackgroundResource(getDrawableId("dk_btn_tab_normal"));
			rulesTab.setBackgroundResource(getDrawableId("dk_btn_tab_selected"));
			myRankTab.bringToFront();
			topRankTab.bringToFront();
			tabLayout.bringChildToFront(rulesTab);
			break;

		default:
			break;
		}
	}

	/**
	 * Copies myRankItems[windowStart, windowEnd) into pageBuffer and inserts it at the head of
	 * displayList in order. The parameters shadow the static fields of the same names. For
	 * example, prependPage(5, 15) puts items 5..14 before what was already shown.
	 */
	private void prependPage(int windowStart, int windowEnd) {
		pageBuffer.clear();
		for (int i = windowStart; i < windowEnd; i++) {
			pageBuffer.add(myRankItems.get(i));
		}

		displayList.addAll(0, pageBuffer);
	}

	/**
	 * Like prependPage, but the copied rows are added at the tail of displayList.
	 */
	private void appendPage(int windowStart, int windowEnd) {
		pageBuffer.clear();
		for (int i = windowStart; i < windowEnd; i++) {
			pageBuffer.add(myRankItems.get(i));
		}

		displayList.addAll(displayList.size(), pageBuffer);

	}

	/**
	 * Gathers the user, the competition and the orientation, restores the saved tab, allocates the
	 * shared lists, sets the layout and registers a broadcast receiver. initViews depends on all
	 * of this.
	 */
	private void readIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (userInfo == null) {
			userInfo = SessionManager.getInstance().getCurrentUser();
		}

		if (competitionItem == null) {
			competitionItem = (DKCompetitionItem) intent.getSerializableExtra("dk_competition_data");
			// competitionType becomes 1 whenever competitionItem was still null here.
			competitionType = 1;
		}

		if (hostActivity == null) {
			hostActivity = this;
		}

		// Orientations other than portrait and landscape leave orientation at -1, and then no
		// layout is set below.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			orientation = 0;
		} else if (config.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 1;
		}

		if (savedInstanceState != null) {
			selectedTab = savedInstanceState.getInt("selectTabNumber");
		}
		// Lists are created only when null, so data kept by an earlier instance in the same
		// process is reused rather than refetched.
		if (competitionType == 1) {
			if (myRankItems == null) {
				myRankItems = new ArrayList<>();
			}
			if (rankItems == null) {
				rankItems = new ArrayList<>();
			}
			if (displayList == null) {
				displayList = new LinkedList<>();
			}
			if (rankDisplayList == null) {
				rankDisplayList = new ArrayList<>();
			}
			if (pageBuffer == null) {
				pageBuffer = new ArrayList<>();
			}
			if (rankPageBuffer == null) {
				rankPageBuffer = new ArrayList<>();
			}

			if (orientation == 0) {
				setContentView(getLayoutId("dk_main_nonchess_port"));
			} else if (orientation == 1) {
				setContentView(getLayoutId("dk_main_nonchess_land"));
			}
		} else if (competitionType == 0) {
			if (chessItems == null) {
				chessItems = new ArrayList<>();
			}
			if (orientation == 0) {
				setContentView(getLayoutId("dk_main_chess_port"));
			} else if (orientation == 1) {
				setContentView(getLayoutId("dk_main_chess_land"));
			}
		}

		if (myRanksData == null) {
			myRanksData = (ArrayList<NonchessMyRankItem>) intent.getSerializableExtra("myranks");
		}
		if (ranksData == null) {
			ranksData = (ArrayList<NonchessMyRankItem>) intent.getSerializableExtra("ranks");
		}
		userRankIndex = intent.getIntExtra("rank_user_index", 0);

		// A transparent window background lets the layout's own drawing show through.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The receiver matches the competition type, and onDestroy unregisters the same one.
		if (competitionType == 0) {
			IntentFilter awardChangeFilter = new IntentFilter("com.bridetra.competition.chess.award.change");
			awardChangeReceiver = new AwardChangeReceiver();
			registerReceiver(awardChangeReceiver, awardChangeFilter);
		} else if (competitionType == 1) {
			IntentFilter updateNicknameFilter = new IntentFilter("com.bridetra.competition.nonchess.update.nickname");
			updateNicknameReceiver = new NicknameChangeReceiver();
			registerReceiver(updateNicknameReceiver, updateNicknameFilter);
		}

	}

	/**
	 * Empties and nulls every static list and adapter, then resets the indexes and pull flags, so
	 * the next launch starts from scratch. Clearing before nulling also empties a list for any
	 * object that still holds the same reference.
	 */
	private void releaseData() {

		if (myRankItems != null) {
			myRankItems.clear();
			myRankItems = null;
		}

		if (pageBuffer != null) {
			pageBuffer.clear();
			pageBuffer = null;

		}

		if (displayList != null) {
			displayList.clear();
			displayList = null;

		}

		if (rankItems != null) {
			rankItems.clear();
			rankItems = null;

		}

		if (rankPageBuffer != null) {
			rankPageBuffer.clear();
			rankPageBuffer = null;

		}

		if (rankDisplayList != null) {
			rankDisplayList.clear();
			rankDisplayList = null;

		}

		if (chessItems != null) {
			chessItems.clear();
			chessItems = null;

		}

		if (myRankAdapter != null) {
			myRankAdapter = null;
		}
		if (topRankAdapter != null) {
			topRankAdapter = null;
		}
		if (chessAdapter != null) {
			chessAdapter = null;
		}

		userRankIndex = 0;
		firstWindowStart = 0;
		totalCount = 0;
		windowStart = 0;
		windowEnd = 0;
		rankPageCount = 0;
		rankCurrentPage = 0;
		canRefreshHead = true;
		canLoadMore = true;
		canLoadMoreTop = true;
	}

	/**
	 * Binds the views of the current layout, so it runs again after every setContentView. Which
	 * views exist depends on orientation and competitionType.
	 */
	private void initViews() {

		userInfoLayout = (RelativeLayout) findViewById(getViewId("userInfoLayout"));
		// Posting puts the runnable on the view's queue, so it runs after the current layout pass
		// instead of immediately.
		userInfoLayout.post(new CupAnimationRunnable(this));

		loadingLayout = (RelativeLayout) findViewById(getViewId("loadingLayout"));
		loadingView = findViewById(getViewId("loadingView"));
		closeButton = (Button) findViewById(getViewId("btnClose"));
		closeButton.setOnClickListener(new TabClickListener());
		accountButton = (Button) findViewById(getViewId("btnAccountSet"));
		accountButton.setOnClickListener(new TabClickListener());

		titleText = (TextView) findViewById(getViewId("txtCompetitionTitle"));

		if (competitionItem != null) {
			titleText.setText(competitionItem.getCompetitionTitle());
		}
		userNameText = (TextView) findViewById(getViewId("txtUserName"));
		// The award title view is looked up only in landscape, and competitionItem must be
		// non-null here.
		if (orientation == 1) {
			awardTitleText = (TextView) findViewById(getViewId("txtAward"));
			awardTitleText.setText(competitionItem.getCompetitionAwardTitle());
		}
		tabLayout = (RelativeLayout) findViewById(getViewId("btnRankLayout"));

		// Chess layouts have a participation tab and nonchess layouts have my-rank and top-rank
		// tabs; both have the rules tab bound below.
		if (competitionType == 0) {
			myPartMatchTab = (ImageView) findViewById(getViewId("imgMyPartMatch"));
			myPartMatchTab.setOnClickListener(new TabClickListener());
		} else if (competitionType == 1) { // nonchess
			myRankTab = (ImageView) findViewById(getViewId("imgMyRank"));
			topRankTab = (ImageView) findViewById(getViewId("imgTopRank"));
			myRankTab.setOnClickListener(new TabClickListener());
			topRankTab.setOnClickListener(new TabClickListener());
		}

		rulesTab = (ImageView) findViewById(getViewId("imgRules"));
		rulesTab.setOnClickListener(new TabClickListener());
		contentLayout = (LinearLayout) findViewById(getViewId("rank_content_layout"));

		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}

		// One rank list view is inflated and shared by both rank tabs; showTab swaps its adapter.
		rankLayout = inflater.inflate(getLayoutId("dk_rank_listview_nonchess"), null);
		nullTipText = (TextView) rankLayout.findViewById(getViewId("txtLoadNullTip"));

		rankListView = (PullRefreshListView) rankLayout.findViewById(getViewId("rankListViewNonchess"));
		if (competitionType == 1) {
			if (selectedTab == 0) {
				rankListView.setPullDownEnabled(canRefreshHead);
				rankListView.setPullUpEnabled(canLoadMore);

				if (myRankItems != null && myRankItems.size() != 0) {
					// When the window already starts at firstWindowStart there is nothing above
					// it, so pull-down is turned off. When windowEnd reaches totalCount there is
					// nothing below, so pull-up is turned off.
					if (windowStart == firstWindowStart) {
						canRefreshHead = false;
						rankListView.setPullDownEnabled(canRefreshHead);
					}

					if (windowEnd == totalCount) {

						canLoadMore = false;
						rankListView.setPullUpEnabled(canLoadMore);
					}

				}
			} else if (selectedTab == 1) {
				// The top-rank list only pages downward, so pull-down stays off.
				rankListView.setPullDownEnabled(false);
				rankListView.setPullUpEnabled(canLoadMoreTop);

			}
		}
		rankListView.setOnRefreshListener(this);

		// initial rules page's views
		rulesView = inflater.inflate(getLayoutId("dk_rank_view_rules"), null);
		rulesText = (TextView) rulesView.findViewById(getViewId("rank_rules_text"));
		awardText = (TextView) rulesView.findViewById(getViewId("rank_award_text"));

		if (competitionType == 1) {
			if (myRankAdapter == null) {
				// A null userId is passed on when there is no current user.
				myRankAdapter = new NonchessRankAdapter(this, userInfo == null ? null : userInfo.getUserId());
			}

			if (topRankAdapter == null) {
				topRankAdapter = new TopRankAdapter(this, userInfo == null ? null : userInfo.getUserId(), orientation);
			}

			selectTab(selectedTab);
		} else if (competitionType == 0) {
			if (chessAdapter == null) {
				chessAdapter = new ChessRankAdapter(hostActivity);
				// The chess adapter dereferences userInfo and competitionItem, so both must be set
				// for chess competitions.
				chessAdapter.setCompetitionParams(userInfo.getUserId(), userInfo.getSessionId(), competitionItem.getCompetitionID(), competitionItem.getCompetitionTitle());

			}
			selectChessTab(selectedTab);
		}

		showTab(selectedTab);
		// Re-applies the orientation mode to the top-rank adapter when that tab is active.
		if (competitionType == 1 && selectedTab == 1) {
			topRankAdapter.setMode(orientation);
		}
		if (orientation == 0) {
			gameTipIcon = (ImageView) findViewById(getViewId("dkGameTipIcon"));
			gameTipIcon.setImageResource(getDrawableId("dk_game_competition_icon"));
		}
	}

	/**
	 * Scales the cup image's matrix by 1.4 about its centre; width >> 1 halves the width, so a
	 * 200x200 image scales about (100, 100). It then spins the image a full turn every 5000 ms
	 * forever at constant speed around its own centre. The parent stops clipping children so the
	 * enlarged, rotating corners can draw past its bounds.
	 */
	final void startCupAnimation() {
		ImageView image = (ImageView) findViewById(getViewId("competition_cup_bg"));

		Matrix imageMatrix = image.getImageMatrix();
		float scale = 1.4f;
		imageMatrix.postScale(scale, scale, image.getWidth() >> 1, image.getHeight() >> 1);
		image.setImageMatrix(imageMatrix);
		image.invalidate();
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(5000L);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		((ViewGroup) image.getParent()).setClipChildren(false);
		image.startAnimation(rotateAnimation);
	}

	/**
	 * Shows the overlay, then posts a runnable to the overlay's queue. loadingView's background
	 * must be an AnimationDrawable, or the cast throws.
	 */
	private void showLoadingAnimation() {
		if (View.GONE == loadingLayout.getVisibility()) {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingLayout.post(new LoadingAnimationRunnable(this));
	}

	// Nonchess
	private void requestTopRank(String competitionId, String pageSize) {

		if (competitionId == null || "".equals(competitionId)) {
			Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
			return;
		}

		showLoadingAnimation();
		nullTipText.setVisibility(View.GONE);

		String data = ServiceLocator.sharedRequestBuilder().buildTopRankRequest(competitionId, pageSize);

		HttpClient.getInstance().sendRequest("https://gamesdk.sdk.example/standalone/nonchessTopRank", 15, data, this);
	}

	// Nonchess
	private void requestRankList(String userId, String sessionId, String competitionId) {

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

		showLoadingAnimation();
		nullTipText.setVisibility(View.GONE);

		String data = ServiceLocator.sharedRequestBuilder().buildMyRankRequest(userId, sessionId, competitionId);

		HttpClient.getInstance().sendRequest("https://gamesdk.sdk.example/standalone/nonchessRankList", 14, data, this);

	}

	/**
	 * Same checks as requestRankList, sent with tag 16 for the chess participation list.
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

		showLoadingAnimation();
		nullTipText.setVisibility(View.GONE);

		String data = ServiceLocator.sharedRequestBuilder().buildAttendsRequest(userId, sessionId, competitionId);

		HttpClient.getInstance().sendRequest("https://gamesdk.sdk.example/standalone/queryAttends", 16, data, this);

	}

	/**
	 * Puts the page for the tab into contentLayout, then fills it. Rank tabs get the list layout
	 * and rules tabs get the rules layout. removeAllViews comes first because a view can have only
	 * one parent.
	 */
	private void showTab(int tabIndex) {

		contentLayout.removeAllViews();

		if (competitionType == 1) {
			if (tabIndex == 0 || tabIndex == 1) {
				contentLayout.addView(rankLayout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (tabIndex == 2) {
				contentLayout.addView(rulesView, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} else if (competitionType == 0) {
			if (tabIndex == 0) {
				contentLayout.addView(rankLayout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (tabIndex == 1) {
				contentLayout.addView(rulesView, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		if (tabIndex == 0) { // my rank
			if (competitionType == 1) {

				rankListView.setPullAdapter(myRankAdapter);
				rankListView.setPullDownEnabled(canRefreshHead);
				rankListView.setPullUpEnabled(canLoadMore);
				// A first visit with empty lists fills them from the intent extras. Otherwise the
				// else branch shows rows that are already loaded.
				if (myRankItems != null && myRankItems.size() == 0 && userInfo != null && competitionItem != null) {
					if (myRanksData == null || myRanksData.size() == 0) {
						canRefreshHead = false;
						canLoadMore = false;
						rankListView.setPullUpEnabled(canLoadMore);
						rankListView.setPullDownEnabled(canRefreshHead);

						nullTipText.setVisibility(View.VISIBLE);
						nullTipText.setText(getStringId("dk_rank_null"));
					} else {
						nullTipText.setVisibility(View.GONE);

						displayList.clear();
						myRankItems.addAll(myRanksData);

						totalCount = myRankItems.size();

						// Ten rows or fewer are all shown and the handler gets message 10. Longer
						// lists get a ten-row window and message 11.
						if (myRankItems.size() <= pageLength) {
							pageBuffer.addAll(myRankItems);
							displayList.addAll(myRankItems);

							Message msg = handler.obtainMessage(10);
							handler.sendMessage(msg);
						} else {

							// The window starts 5 rows above the user, clamped to [0, totalCount -
							// 10], and ends 5 rows below, at least 10 and at most totalCount. With
							// totalCount 40: userRankIndex 20 gives 15..25, 2 gives 0..10, and 38
							// gives 30..40.
							windowStart = (userRankIndex - 5 < 0) ? 0 : (userRankIndex - 5);
							windowStart = (windowStart < (totalCount - pageLength)) ? windowStart : (totalCount - pageLength);

							windowEnd = (userRankIndex + 5 < pageLength) ? pageLength : (userRankIndex + 5);
							windowEnd = (windowEnd < totalCount) ? windowEnd : totalCount;

							for (int i = windowStart; i < windowEnd; i++) {
								pageBuffer.add(myRankItems.get(i));

							}
							displayList.addAll(0, pageBuffer);
							Message msg = handler.obtainMessage(11);
							handler.sendMessage(msg);
						}
					}
				} else {
					// On a return to the tab, the kept displayList and scroll position are
					// restored. Fewer than ten rows means there is nothing to page, so both pulls
					// are disabled.
					nullTipText.setVisibility(View.GONE);
					myRankAdapter.setItems(displayList);
					rankListView.setSelection(scrollPosition);
					if (myRankAdapter.getCount() < pageLength) {

						rankListView.setPullDownEnabled(false);
						rankListView.setPullUpEnabled(false);

					}
				}
			}
		} else if (tabIndex == 1) { // top rank

			if (competitionType == 1) {
				rankListView.setPullAdapter(topRankAdapter);
				rankListView.setPullDownEnabled(false);
				rankListView.setPullUpEnabled(canLoadMoreTop);

				if (rankItems != null && rankItems.size() == 0 && competitionItem != null) {
					if (ranksData == null || ranksData.size() == 0) {
						canLoadMoreTop = false;
						rankListView.setPullUpEnabled(canLoadMoreTop);

						nullTipText.setVisibility(View.VISIBLE);
						nullTipText.setText(getStringId("dk_rank_null"));
					} else {
						nullTipText.setVisibility(View.GONE);

						rankDisplayList.clear();

						rankItems.addAll(ranksData);
						int size = rankItems.size();

						// The page count rounds up: 23 rows give 2 full pages plus a partial one,
						// so 3. Page 1 shows rows 0..9 and the handler gets message 13; ten rows
						// or fewer are shown at once with message 12.
						if (size > pageLength) {

							rankPageCount = size / pageLength;
							if (size % pageLength != 0) {

								rankPageCount++;

							}

							rankCurrentPage = 1;

							for (int i = 0; i < (rankCurrentPage * pageLength); i++) {

								rankPageBuffer.add(rankItems.get(i));
							}

							rankDisplayList.addAll(rankPageBuffer);
							Message msg = handler.obtainMessage(13);
							handler.sendMessage(msg);
						} else {
							rankDisplayList.addAll(rankItems);
							Message msg = handler.obtainMessage(12);
							handler.sendMessage(msg);
						}
					}
				} else {
					nullTipText.setVisibility(View.GONE);

					topRankAdapter.setItems(rankDisplayList, orientation);
				}
			} else if (competitionType == 0) {
				hideLoading();

				// The rules and award texts are HTML, rendered through Html.fromHtml.
				rulesText.setText(Html.fromHtml(competitionItem.getCompetitionRules()));

				awardText.setText(Html.fromHtml(competitionItem.getCompetitionAward()));
			}
		} else if (tabIndex == 2) {
			hideLoading();

			rulesText.setText(Html.fromHtml(competitionItem.getCompetitionRules()));

			awardText.setText(Html.fromHtml(competitionItem.getCompetitionAward()));
		}
	}

	@Override
	public void onLoadMore() {
		if (competitionType == 1) {
			if (selectedTab == 0) {
				int start = windowEnd;
				windowEnd += pageLength;

				if (windowEnd > totalCount) {
					windowEnd = totalCount;
				}
				appendPage(start, windowEnd);
				handler.sendEmptyMessage(0);
			} else if (selectedTab == 1) {

				// Continuing the 23-row example, page 2 adds rows 10..19 and page 3, the last,
				// adds rows 20..22. Going past the last page sets the counter back and sends
				// nothing.
				rankCurrentPage++;

				if (rankCurrentPage > rankPageCount) {
					rankCurrentPage = rankPageCount;
				} else {
					int start = (rankCurrentPage - 1) * pageLength;

					rankPageBuffer.clear();

					if (rankCurrentPage < rankPageCount) {
						for (int i = start; i < (start + pageLength); i++) {
							rankPageBuffer.add(rankItems.get(i));
						}
						rankDisplayList.addAll(rankPageBuffer);

					} else if (rankCurrentPage == rankPageCount) {
						int size = rankItems.size();
						for (int i = start; i < size; i++) {
							rankPageBuffer.add(rankItems.get(i));
						}
						rankDisplayList.addAll(rankPageBuffer);
					}
					handler.sendEmptyMessage(2);
				}
			}
		}

	}

	@Override
	public void onRequestFailed(int tag, int status, int errorCode, String message) {
		hideLoading();
		rankListView.setPullDownEnabled(false);
		rankListView.setPullUpEnabled(false);

		// 1004: login ticket is invalid
		if (1004 == errorCode) {
			onSessionInvalid();
		} else {
			switch (tag) {
			case 14:
				Toast.makeText(hostActivity, getStringId("dk_rank_null"), Toast.LENGTH_SHORT).show();
				break;

			case 15:
				Toast.makeText(hostActivity, getStringId("dk_rank_null"), Toast.LENGTH_SHORT).show();
				break;

			case 16:
				Toast.makeText(hostActivity, getStringId("dk_chess_rank_null"), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onProgress(long total, long current, int tag) {

	}

	@Override
	public void onRequestSucceeded(int tag, ResponseData data, int from) {
		hideLoading();
		switch (tag) {

		case 14: {
			NonchessTopRankResponse resNonchessRank = (NonchessTopRankResponse) data;
			if (data.getErrorCode() == 0 && myRankItems != null && myRankItems.size() == 0) {
				if (resNonchessRank.getRankList().size() == 0) {
					canRefreshHead = false;
					canLoadMore = false;
					rankListView.setPullUpEnabled(canLoadMore);
					rankListView.setPullDownEnabled(canRefreshHead);

					nullTipText.setVisibility(View.VISIBLE);
					nullTipText.setText(getStringId("dk_rank_null"));
				} else {
					nullTipText.setVisibility(View.GONE);
					displayList.clear();
					myRankItems.addAll(resNonchessRank.getRankList());
					// Unlike the extras path in showTab, the user's index here is taken from the
					// response before the window is computed.
					userRankIndex = resNonchessRank.getRankUserIndex();

					totalCount = myRankItems.size();

					if (myRankItems.size() <= pageLength) {
						pageBuffer.addAll(myRankItems);
						displayList.addAll(myRankItems);

						Message msg = handler.obtainMessage(10);
						handler.sendMessage(msg);
					} else {
						// The same window arithmetic as in showTab: about ten rows around
						// userRankIndex, clamped to the list's bounds.
						windowStart = (userRankIndex - 5 < 0) ? 0 : (userRankIndex - 5);
						windowStart = (windowStart < (totalCount - pageLength)) ? windowStart : (totalCount - pageLength);

						windowEnd = (userRankIndex + 5 < pageLength) ? pageLength : (userRankIndex + 5);
						windowEnd = (windowEnd < totalCount) ? windowEnd : totalCount;

						for (int i = windowStart; i < windowEnd; i++) {
							pageBuffer.add(myRankItems.get(i));
						}

						displayList.addAll(0, pageBuffer);
						Message msg = handler.obtainMessage(11);
						handler.sendMessage(msg);
					}
				}
			}
			break;
		}

		case 15: {
			NonchessRankListResponse resNonchessTopRank = (NonchessRankListResponse) data;
			if (data.getErrorCode() == 0 && rankItems != null && rankItems.size() == 0) {
				if (resNonchessTopRank.getRankList().size() == 0) {
					canLoadMoreTop = false;
					rankListView.setPullUpEnabled(canLoadMoreTop);

					nullTipText.setVisibility(View.VISIBLE);
					nullTipText.setText(getStringId("dk_rank_null"));
				} else {
					nullTipText.setVisibility(View.GONE);

					rankDisplayList.clear();

					rankItems.addAll(resNonchessTopRank.getRankList());
					int size = rankItems.size();

					if (size <= pageLength) {
						rankDisplayList.addAll(rankItems);
						Message msg = handler.obtainMessage(12);
						handler.sendMessage(msg);
					} else {
						// The same rounded-up paging as in showTab. Only page 1 is shown now, and
						// onLoadMore adds the rest.
						rankPageCount = size / pageLength;
						if (size % pageLength != 0) {

							rankPageCount++;

						}
						rankCurrentPage = 1;

						for (int i = 0; i < (rankCurrentPage * pageLength); i++) {
							rankPageBuffer.add(rankItems.get(i));
						}

						rankDisplayList.addAll(rankPageBuffer);

						Message msg = handler.obtainMessage(13);
						handler.sendMessage(msg);

					}
				}
			}
			break;
		}

		case 16: {
			ChessAttendsResponse resChessMyAttends = (ChessAttendsResponse) data;
			if (data.getErrorCode() == 0 && chessItems != null && chessItems.size() == 0) {
				// An empty participation list shows the chess-specific empty tip instead of
				// sending message 14.
				if (resChessMyAttends.getMyRanks().size() == 0) {
					nullTipText.setVisibility(View.VISIBLE);
					nullTipText.setText(getStringId("dk_chess_rank_null"));
				} else {
					nullTipText.setVisibility(View.GONE);

					chessItems.addAll(resChessMyAttends.getMyRanks());
					Message msg = handler.obtainMessage(14);
					handler.sendMessage(msg);
				}
			}
			break;
		}
		default:
			break;

		}

	}

	@Override
	public void onRequestError(RequestCallback.RequestError error, int tag) {

	}

	@Override
	public void onRefresh() {
		int start = windowStart;
		windowStart -= pageLength;
		if (windowStart < 0) {
			windowStart = 0;
		}
		prependPage(windowStart, start);
		scrollPosition = userRankIndex - windowStart;
		handler.sendEmptyMessage(1);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 1;
			if (competitionType == 1) {
				setContentView(getLayoutId("dk_main_nonchess_land"));
			} else if (competitionType == 0) {
				setContentView(getLayoutId("dk_main_chess_land"));
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 0;
			if (competitionType == 1) {
				setContentView(getLayoutId("dk_main_nonchess_port"));
			} else if (competitionType == 0) {
				setContentView(getLayoutId("dk_main_chess_port"));
			}
		}
		initViews();

		String nickname = SessionManager.getInstance().getCurrentUser().getNickName();
		if (nickname == null || "".equals(nickname)) {
			userNameText.setText(getStringId("dk_user_nickname_default"));
		} else {
			userNameText.setText(nickname);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Full-screen mode is set before super.onCreate. The window feature must be requested
		// before readIntentData calls setContentView, since Android rejects feature requests once
		// content has been added.
		setFullScreenMode(true);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		readIntentData(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in readIntentData is removed before releaseData clears the data
		// it works on.
		if (competitionType == 0) {
			unregisterReceiver(awardChangeReceiver);
		} else if (competitionType == 1) {
			unregisterReceiver(updateNicknameReceiver);
		}
		releaseData();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and tells the competition listener, but the key event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			DKPlatform.getInstance().getCompetitionListener().onLeaveDKRankModule();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the nickname and the active tab's adapter on every resume, so changes made
		// while another screen was on top are shown.
		String nickname = SessionManager.getInstance().getCurrentUser().getNickName();
		if (nickname == null || "".equals(nickname)) {
			userNameText.setText(getStringId("dk_user_nickname_default"));
		} else
			userNameText.setText(nickname);
		if (competitionType == 0) {
			if (selectedTab == 0 && chessAdapter != null) {
				chessAdapter.notifyDataSetChanged();
			}
		} else if (competitionType == 1) { // nonchess
			if (selectedTab == 0) {
				if (myRankAdapter != null) {
					myRankAdapter.notifyDataSetChanged();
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
		// readIntentData reads this back when the activity is recreated.
		outState.putInt("selectTabNumber", selectedTab);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Marks one chess entry with award flag 2 and redraws the list. The index comes from the
	 * extra, defaults to -1, and is ignored when it falls outside chessItems.
	 */
	class AwardChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.bridetra.competition.chess.award.change".equals(intent.getAction())) {
				int index = intent.getIntExtra("dk_competition_chess_index_award", -1);

				if (index >= 0 && index < chessItems.size()) {
					chessItems.get(index).setAwardFlag(2);
					chessAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Redraws whichever nonchess rank tab is active so an updated nickname appears.
	 */
	class NicknameChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.bridetra.competition.nonchess.update.nickname".equals(intent.getAction())) {
				if (selectedTab == 1) {
					topRankAdapter.setMode(orientation);
				} else if (selectedTab == 0) {
					myRankAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Handles the header buttons and tabs. A click the debouncer flags as a double click is
	 * dropped.
	 */
	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			if (ClickDebouncer.getInstance().isDoubleClick()) {
				return;
			} else {

				// View ids are looked up by name on each click because the layout is resolved
				// through resource names.
				int btnCloseId = ResourceLookup.getViewId(hostActivity, "btnClose");

				int btnAccountSetId = ResourceLookup.getViewId(hostActivity, "btnAccountSet");

				int myRankTabId = ResourceLookup.getViewId(hostActivity, "imgMyRank");
				int myPartMatchTabId = ResourceLookup.getViewId(hostActivity, "imgMyPartMatch");
				int topRankTabId = ResourceLookup.getViewId(hostActivity, "imgTopRank");
				int rulesTabId = ResourceLookup.getViewId(hostActivity, "imgRules");

				if (btnCloseId == view.getId()) {

					finish();
					DKPlatform.getInstance().getCompetitionListener().onLeaveDKRankModule();
				} else if (btnAccountSetId == view.getId()) {
					startActivity(new Intent(DKCPSelfRankActivity.this, DKAccountManagerActivity.class));

				} else {
					// The rules tab's index depends on the competition type: 2 for nonchess and 1
					// for chess. A view that matches none of the ids keeps the current tab but
					// still redraws it.
					if (myRankTabId == view.getId() || myPartMatchTabId == view.getId()) {
						selectedTab = 0;
					} else if (topRankTabId == view.getId()) {
						selectedTab = 1;
					} else if (rulesTabId == view.getId()) {
						if (competitionType == 1) {
							selectedTab = 2;
						} else if (competitionType == 0) {
							selectedTab = 1;
						}
					}

					if (competitionType == 1) {
						selectTab(selectedTab);
					} else if (competitionType == 0) {
						selectChessTab(selectedTab);
					}
					showTab(selectedTab);
				}
			}
		}
	}

}
