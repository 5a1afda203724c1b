/*
 * Opens the award-claim screen for one chess ranking row. Competition and session values come from
 * the owning ChessRankAdapter, and event fields come from the row's ItemText; all of them are
 * passed as intent extras.
 */
package com.bridetra.platform.single.adapter;

import android.content.Intent;
import android.view.View;

import com.bridetra.platform.single.item.ItemText;
import com.bridetra.platform.single.ui.DKGetAwardActivity;
import com.bridetra.platform.single.view.ClickDebouncer;

class AwardClickListener implements View.OnClickListener {

	final ChessRankAdapter adapter;
	private final ItemText item;
	private final int index;

	AwardClickListener(ChessRankAdapter adapter, ItemText item, int index) {
		this.adapter = adapter;
		this.item = item;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		// A tap that the shared debouncer judges to be a repeat is dropped, so a quick double tap
		// does not start the screen twice.
		if (ClickDebouncer.getInstance().isDoubleClick())
			return;
		Intent intent = new Intent(adapter.context, DKGetAwardActivity.class);
		intent.putExtra("competition_id", adapter.competitionId);
		intent.putExtra("competition_title", adapter.competitionTitle);
		intent.putExtra("userid", adapter.userId);
		intent.putExtra("sessionid", adapter.sessionId);
		intent.putExtra("event_date", item.getEventDate());
		intent.putExtra("competition_event_id", item.getEventId());
		intent.putExtra("competition_event_title", item.getEventTitle());
		// The row's position in the adapter's list.
		intent.putExtra("dk_competition_chess_index_award", index);
		adapter.context.startActivity(intent);
	}
}
