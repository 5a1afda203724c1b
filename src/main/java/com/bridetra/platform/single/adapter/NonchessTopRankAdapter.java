/*
 * Lists top-ranked non-chess entries. Ranks 1 to 3 get their own rank background and cup images,
 * and all other ranks get a normal background and an icon chosen by the display mode. Mode and
 * items can be changed after construction, and each change triggers a redraw. The row whose user
 * id matches the stored one gets the selected background and a white nickname; with the
 * one-argument constructor that id stays null, so no row is highlighted.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.item.NonchessMyRankItem;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;

import java.util.ArrayList;

public class NonchessTopRankAdapter extends BaseAdapter {

	private ArrayList<NonchessMyRankItem> items = null;
	private LayoutInflater inflater = null;
	private Context context;
	private PrefsStore prefs;

	private String userId;

	/**
	 * Leaves mode at its default of 0 and userId as null.
	 */
	public NonchessTopRankAdapter(Context context) {
		this.context = context;
		prefs = PrefsStore.getInstance(context);
		inflater = LayoutInflater.from(context);
		items = new ArrayList<NonchessMyRankItem>();
	}

	// mode 0 shows a single cup icon, mode 1 also shows the duplicated one
	private int mode;
	
	public NonchessTopRankAdapter(Context context, int mode, String userId) {
		// Runs the basic constructor first, so the list, inflater and preference store exist
		// before mode and user id are set.
		this(context);
		this.mode = mode;
		this.userId = userId;
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	/**
	 * The mode is updated together with the items, so a single redraw uses both. Items are copied
	 * into the adapter's own list.
	 */
	public void setItems(ArrayList<NonchessMyRankItem> items, int mode) {
		this.mode = mode;
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		NonchessTopViewHolder holder;
		if (view == null) {
			view = inflater.inflate(ResourceLookup.getLayoutId(context, "dk_listview_item_top_nonchess"), null);
			holder = new NonchessTopViewHolder();
			holder.itemLayout = (RelativeLayout) view.findViewById(ResourceLookup.getViewId(context, "dk_layout"));
			holder.rankText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtRankNum"));
			holder.nicknameText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtNickname"));
			holder.cupIcon = (ImageView) view.findViewById(ResourceLookup.getViewId(context, "topImgCup"));
			// findViewById returns null when the inflated layout has no such view, so every use of
			// the duplicate icon below checks for null.
			holder.duplicateCupIcon = (ImageView) view
					.findViewById(ResourceLookup.getViewId(context, "topImgCupDuplication"));
			holder.bestsText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtBests"));
			view.setTag(holder);
		} else {
			holder = (NonchessTopViewHolder) view.getTag();
		}

		final NonchessMyRankItem item = items.get(position);
		// Ranks 1, 2 and 3 each pick their own images. The duplicate cup is set only in mode 1, so
		// in mode 0 it keeps whatever the recycled view had.
		switch (item.getRankNum()) {
		case 1:
			holder.rankText.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_bg_first"));
			holder.cupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_cup_first"));
			if (mode == 1 && null != holder.duplicateCupIcon) {
				holder.duplicateCupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context,"dk_cup_first"));
			}
			break;
		case 2:
			holder.rankText.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_bg_second"));
			holder.cupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_cup_second"));
			if (mode == 1 && null != holder.duplicateCupIcon) {
				holder.duplicateCupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context,"dk_cup_second"));
			}
			break;
		case 3:
			holder.rankText.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_bg_third"));
			holder.cupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_cup_third"));
			if (mode == 1 && null != holder.duplicateCupIcon) {
				holder.duplicateCupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context,"dk_cup_third"));
			}
			break;
		// Any other rank gets the normal rank background; for example, rank 5 in mode 1 gets a
		// star on both icons, while in mode 0 the main icon gets dk_cup_hui.
		default:
			holder.rankText.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_normal_bg"));
			if ( mode == 0) {
				holder.cupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_cup_hui"));
			}else if (mode == 1) {
				holder.cupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_star"));
				if (null != holder.duplicateCupIcon) {
					holder.duplicateCupIcon.setBackgroundResource(ResourceLookup.getDrawableId(context,"dk_star"));
				}
			}
		}
		// The rank text is set after the switch, so every row shows its number whichever branch
		// ran.
		holder.rankText.setText(String.valueOf(item.getRankNum()));

		String nickname = item.getNickName();
		if (nickname == null || "".equals(nickname)) {
			holder.nicknameText.setText(ResourceLookup.getStringId(context, "dk_user_nickname_default"));
		} else {
			holder.nicknameText.setText(nickname);
		}

		// The item's user id must be non-null. Color and background are set in both branches, so
		// recycled rows lose an earlier highlight.
		if (item.getUserId().equals(userId)) {
			holder.nicknameText.setTextColor(android.graphics.Color.WHITE);
			holder.itemLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_list_item_selected"));
		} else {
			holder.nicknameText.setTextColor(ResourceLookup.getColor(context, "dk_color_A2745B"));
			holder.itemLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_list_item_normal"));
		}

		StringBuilder bestsStr = new StringBuilder();
		// The best value is followed by a suffix read from the preference store.
		bestsStr.append(item.getBests()).append(prefs.get("dk_competition_nonchess_bests_desc"));
		holder.bestsText.setText(bestsStr.toString());

		return view;
	}

	class NonchessTopViewHolder {
		TextView rankText;
		TextView nicknameText;
		TextView bestsText;
		ImageView cupIcon;
		ImageView duplicateCupIcon;
		RelativeLayout itemLayout;
	}
}
