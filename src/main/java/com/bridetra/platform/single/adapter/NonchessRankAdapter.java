/*
 * Lists ranking entries for a non-chess competition, one row each with rank, nickname and best
 * value plus a stored suffix. Entries live in a LinkedList, so pages can be added at the front
 * with prependItems or at the end with appendItems, while setItems replaces the whole content.
 * Each of these calls triggers a redraw. The row whose user id matches the one given at
 * construction is highlighted and shows the nickname from the session.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.item.NonchessMyRankItem;
import com.bridetra.platform.single.storage.SessionManager;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceLookup;

import java.util.ArrayList;
import java.util.LinkedList;

public class NonchessRankAdapter extends BaseAdapter {

	private LinkedList<NonchessMyRankItem> items;
	private LayoutInflater inflater;
	private Context context;
	private PrefsStore prefs;
	
	/**
	 * Id of the current user, compared with each item's id to pick the highlighted row.
	 */
	private String userId;

	
	public NonchessRankAdapter(Context context, String userId) {
		this.context = context;
		prefs = PrefsStore.getInstance(context);
		this.userId = userId;
		inflater =  LayoutInflater.from(context);
		items = new LinkedList<NonchessMyRankItem>();
	}
	
	public void prependItems(ArrayList<NonchessMyRankItem> items) {
		// The batch is inserted at index 0, so it keeps its own order ahead of the rows already
		// shown.
		this.items.addAll(0, items);
		notifyDataSetChanged();
	}
	
	public void setItems(LinkedList<NonchessMyRankItem> items) {
		// Entries are copied into the adapter's own list, so the caller's list is not held.
		this.items.clear(); 
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void appendItems(ArrayList<NonchessMyRankItem> items) {
		this.items.addAll(this.items.size(), items);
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
		
		
		NonchessViewHolder holder;
		if (view == null) {
			view = inflater.inflate(ResourceLookup.getLayoutId(context, "dk_listview_item_nonchess"), null);
			holder = new NonchessViewHolder();
			holder.itemLayout = (RelativeLayout) view.findViewById(ResourceLookup.getViewId(context, "nonchess_rank_item_layout"));
			holder.rankText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtRankNum"));
			holder.nicknameText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtNickname"));
			holder.bestsText = (TextView) view.findViewById(ResourceLookup.getViewId(context, "txtBests"));
			view.setTag(holder);
		}else {
			holder = (NonchessViewHolder)view.getTag();
		}
		
		final NonchessMyRankItem item = items.get(position);
		
		String nickname = item.getNickName();
		// A null or empty nickname falls back to a default string resource.
		if (nickname == null || "".equals(nickname)) {
			holder.nicknameText.setText(ResourceLookup.getStringId(context, "dk_user_nickname_default"));
		}else {
			holder.nicknameText.setText(nickname);
		}
		
		// Each item's user id must be non-null here, since equals is called on it. For the current
		// user, the session nickname overrides whatever was set above.
		if(item.getUserId().equals(userId)) {
			holder.nicknameText.setText(SessionManager.getInstance().getUserInfo(userId).getNickName());
			holder.nicknameText.setTextColor(android.graphics.Color.WHITE);
			holder.itemLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_list_item_selected"));
		}else {
			// Both branches set the color and background, so a recycled row does not keep the
			// highlight of another user.
			holder.nicknameText.setTextColor(ResourceLookup.getColor(context, "dk_color_A2745B"));
			holder.itemLayout.setBackgroundResource(ResourceLookup.getDrawableId(context, "dk_rank_list_item_normal"));
		}
		
		
		holder.rankText.setText(String.valueOf(item.getRankNum()));
		
		StringBuilder bestsStr = new StringBuilder();
		bestsStr.append(item.getBests())
		.append(prefs.get("dk_competition_nonchess_bests_desc"));
		holder.bestsText.setText(bestsStr.toString());
		
		return view;
	}


	class NonchessViewHolder {
		RelativeLayout itemLayout;
		TextView rankText;
		TextView nicknameText;
		TextView bestsText;
	}
	
}
