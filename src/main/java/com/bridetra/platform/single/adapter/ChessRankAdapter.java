/*
 * Fills a list with one row per chess event result, showing the rank, the best value with a stored
 * suffix, the competition and event titles, the date, and an award area whose look depends on each
 * item's award flag. The competition values stored by setCompetitionParams are read by this class
 * and by AwardClickListener and RankClickListener, which every row's buttons receive. That call
 * should therefore come before rows are shown or tapped. Row views are recycled through
 * ChessViewHolder, so every style is set again on each bind.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.item.ItemText;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;

import java.util.ArrayList;

public class ChessRankAdapter extends BaseAdapter{

	private ArrayList<ItemText> items;
	private LayoutInflater inflater;
	/**
	 * Package-private, like the four values below, so the click listeners in this package can read
	 * them straight from the adapter.
	 */
	Context context;
	private PrefsStore prefs;
	
	String userId;
	String sessionId;
	String competitionId;
	String competitionTitle;
	

	public ChessRankAdapter(Context context) {
		this.context = context;
		// Supplies the stored suffix appended to each row's best value.
		prefs = PrefsStore.getInstance(context);
		inflater = LayoutInflater.from(context);
		items = new ArrayList<ItemText>();
	}
	
	public void setCompetitionParams(String userId, String sessionId, String competitionId, String competitionTitle) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.competitionId = competitionId;
		this.competitionTitle = competitionTitle;
	}
	
	public void setItems(ArrayList<ItemText> items) {
		// The given list itself is kept, not copied, so the caller's later changes to it show up
		// at the next redraw. It must not be null, since getCount calls size on it.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ChessViewHolder holder;
		// When there is no recycled view, the row is inflated and its children are cached in a
		// holder stored as the tag, so later binds skip the findViewById lookups.
		if (view == null) {
			view = inflater.inflate(ResourceLookup.getLayoutId(context, "dk_listview_item_chess"), null);
			holder = new ChessViewHolder();
			holder.rankText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtRank"));
			holder.scoreText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtScore"));
			holder.doingTitle = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtDoingTitle"));
			holder.eventTitle = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtEventTitle"));
			holder.viewRankButton = (Button) view.findViewById(ResourceLookup.getViewId(context, "viewRankLayout"));
			holder.eventDate = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtEventDate"));
			holder.nonawardLayout = (LinearLayout) view.findViewById(ResourceLookup.getViewId(context, "nonawardLayout"));
			holder.awardLayout = (RelativeLayout) view.findViewById(ResourceLookup.getViewId(context, "awardLayout"));
			holder.awardText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtGetAward"));
			holder.getAwardButton = (Button) view.findViewById(ResourceLookup.getViewId(context, "btnGetAward"));
			holder.scoreLayout = (LinearLayout) view.findViewById(ResourceLookup.getViewId(context, "scoreLayout"));
			holder.rankLayout = (LinearLayout) view.findViewById(ResourceLookup.getViewId(context, "rankLayout"));
			view.setTag(holder);
		}else {
			holder = (ChessViewHolder)view.getTag();
		}
		final ItemText item = items.get(position);
		
		holder.rankText.setText(String.valueOf(item.getRankNum()));
		StringBuilder scoreStr = new StringBuilder();
		scoreStr.append(item.getBestValue())
				.append(prefs.get("dk_competition_nonchess_bests_desc"));
		holder.scoreText.setText(scoreStr.toString());
		holder.doingTitle.setText(competitionTitle);
		holder.eventTitle.setText(item.getEventTitle());
		holder.eventDate.setText(item.getEventDate());
		
		int awardFlag = item.getAwardFlag();
		
		//Default Backgrounds
		holder.rankText.setTextColor(android.graphics.Color.RED);
		holder.scoreText.setTextColor(android.graphics.Color.RED);
		holder.scoreLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_bg_score"));
		holder.rankLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_bg_score"));
		//awardFlag 0:no award   1: could get the reward    2: got the reward
		if(awardFlag == 0) {
			holder.nonawardLayout.setVisibility(View.VISIBLE);
			holder.awardLayout.setVisibility(View.GONE);
		} else if(awardFlag == 1) {
			holder.nonawardLayout.setVisibility(View.GONE);
			holder.awardLayout.setVisibility(View.VISIBLE);
			holder.getAwardButton.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_btn_get_award_selector"));
			holder.getAwardButton.setEnabled(true);
			holder.scoreLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_list_item_selected"));
			holder.rankLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_list_item_selected"));
			
			// The string resource is a format pattern filled with the rank, so rank 3 puts 3 into
			// its placeholder.
			holder.awardText.setText(String.format(context.getString(ResourceLookup.getStringId(context, "dk_chess_tip_award")), item.getRankNum()));
			holder.rankText.setTextColor(android.graphics.Color.WHITE);
			holder.scoreText.setTextColor(android.graphics.Color.WHITE);
		} else if(awardFlag == 2) {
			holder.nonawardLayout.setVisibility(View.GONE);
			holder.awardLayout.setVisibility(View.VISIBLE);
			// A claimed award shows a different button image and disables the button, so a tap on
			// it no longer reaches AwardClickListener.
			holder.getAwardButton.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_yifajiang"));
			holder.getAwardButton.setEnabled(false);
			holder.scoreLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_list_item_selected"));
			holder.rankLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_list_item_selected"));
			
			// This setText overload takes a string resource id, so the shown text comes from
			// resources, not from the number itself.
			holder.awardText.setText(ResourceLookup.getStringId(context, "dk_chess_tip_getaward"));
			holder.rankText.setTextColor(android.graphics.Color.WHITE);
			holder.scoreText.setTextColor(android.graphics.Color.WHITE);
		}
		
		// New listeners are made on each bind, so a recycled row's buttons act on the item and
		// position it shows now, not the ones it showed before.
		holder.viewRankButton.setOnClickListener(new RankClickListener(this, item));
		holder.getAwardButton.setOnClickListener(new AwardClickListener(this, item, position));
		return view;
	}
	
	/**
	 * Caches the row's child views; its fields are filled once, when the row is inflated.
	 */
	class ChessViewHolder {
		TextView rankText;
		TextView scoreText;
		TextView doingTitle;
		TextView eventTitle;
		Button   viewRankButton;
		TextView eventDate;
		LinearLayout nonawardLayout;
		RelativeLayout awardLayout;
		TextView awardText;
		Button getAwardButton;
		LinearLayout scoreLayout;
		LinearLayout rankLayout;
	}
}
