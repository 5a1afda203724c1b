/*
 * Opens the top-rank screen for one chess ranking row, passing the competition id from the owning
 * ChessRankAdapter and the row's item. Repeat taps are filtered by the shared debouncer first.
 */
package com.bridetra.platform.single.adapter;

import android.content.Intent;
import android.view.View;

import com.bridetra.platform.single.item.ItemText;
import com.bridetra.platform.single.ui.DKTopRankActivity;
import com.bridetra.platform.single.view.ClickDebouncer;

class RankClickListener implements View.OnClickListener {

	final ChessRankAdapter adapter;
	private final ItemText item;

	RankClickListener(ChessRankAdapter adapter, ItemText item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if (ClickDebouncer.getInstance().isDoubleClick())
			return;
		Intent intent = new Intent(adapter.context, DKTopRankActivity.class);
		intent.putExtra("competition_id", adapter.competitionId);
		// The whole item is passed as an extra, so ItemText must be Parcelable or Serializable for
		// this putExtra call to compile.
		intent.putExtra("partin_item", item);
		adapter.context.startActivity(intent);
	}
}
