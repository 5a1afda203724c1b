/*
 * Shows the rank list of one chess event on one day. onCreate takes the event row passed as
 * "partin_item", shows its title, builds the list adapter for the screen orientation and the
 * current user, shows the loading layout and sends a single request with tag 19. The reply
 * replaces the titles with the server's and hands the rank list to the adapter. A failure or an
 * empty list only shows the no-rank message.
 */
package com.bridetra.platform.single.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.single.adapter.NonchessTopRankAdapter;
import com.bridetra.platform.single.item.ItemText;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.response.EventRankResponse;
import com.bridetra.platform.single.net.response.ResponseData;
import com.bridetra.platform.single.parser.ServiceLocator;
import com.bridetra.platform.single.storage.SessionManager;

/**
 * The top list of one chess event on one day (tag 19), opened from a chess row's "view rank":
 * "competition_id" and "partin_item" (the row: event id, event title, event date).
 */
public class DKTopRankActivity extends DKBaseActivity implements RequestCallback {
	AnimationDrawable loadingAnimation;
	private View loadingLayout;
	private NonchessTopRankAdapter rankAdapter;
	/**
	 * 1 for landscape and 0 otherwise. It is given to the adapter both when the adapter is built
	 * and with each new list.
	 */
	private int orientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setFullScreenMode(true);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId("dk_top_rank"));
		Intent intent = getIntent();
		// The extra must hold a serialized ItemText. Its event id and date also go into the
		// request.
		ItemText item = (ItemText) intent.getSerializableExtra("partin_item");
		((TextView) findViewById(getViewId("txtCompetitionEventTitle"))).setText(item.getEventTitle());
		orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		// SessionManager must already have a current user here, because its id is read without a
		// check.
		rankAdapter = new NonchessTopRankAdapter(this, orientation,
				SessionManager.getInstance().getCurrentUser().getUserId());
		((ListView) findViewById(getViewId("rankListView"))).setAdapter(rankAdapter);

		loadingLayout = findViewById(getViewId("loadingLayout"));
		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnimation = (AnimationDrawable) findViewById(getViewId("loadingView")).getBackground();
		// Posted to the layout so the runnable runs once the view is attached.
		loadingLayout.post(new TopRankThreadStarter(this));
		// The competition id comes from its own extra, while the event id and date come from the
		// row.
		String postData = ServiceLocator.sharedRequestBuilder().buildCompetitionTopRequest(
				intent.getStringExtra("competition_id"), item.getEventId(), item.getEventDate(), 10);
		HttpClient.getInstance().sendRequest("https://gamesdk.example/standalone/chessTopRank", 19, postData, this);
	}

	@Override
	public void onRequestSucceeded(int tag, ResponseData data, int from) {
		loadingLayout.setVisibility(View.GONE);
		EventRankResponse ranks = (EventRankResponse) data;
		((TextView) findViewById(getViewId("txtCompetitionTitle"))).setText(ranks.getCompetitionTitle());
		((TextView) findViewById(getViewId("txtCompetitionEventTitle"))).setText(ranks.getCompetitionEventTitle());
		rankAdapter.setItems(ranks.getRankList(), orientation);
		// The adapter is given the list even when it is empty. The empty case also shows the same
		// message used for failures.
		if (ranks.getRankList().size() == 0) {
			Toast.makeText(this, getStringId("dk_rank_null"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestFailed(int tag, int status, int errorCode, String message) {
		loadingLayout.setVisibility(View.GONE);
		// Every failure reads as no rank, whatever the code. Unlike DKGetAwardActivity, 1004 has
		// no session-expired path here.
		Toast.makeText(this, getStringId("dk_rank_null"), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestError(RequestCallback.RequestError error, int tag) {
	}

	@Override
	public void onProgress(long length, long progress, int tag) {
	}
}
