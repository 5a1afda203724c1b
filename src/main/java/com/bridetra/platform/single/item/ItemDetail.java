/*
 * Carries one detail row of label, description, icon URL, type and state strings plus a list of
 * channel amounts, each settable on its own and null until set.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.entity.ChannelAmount;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class ItemDetail implements Serializable {
	private String label;
	private String description;
	private String iconUrl;
	private String type;
	private String state;
	
	/**
	 * Stored and returned by reference with no copy, so the caller of setItems and every caller of
	 * getItems share one list; null until setItems runs.
	 */
	private ArrayList<ChannelAmount> items;
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setItems(ArrayList<ChannelAmount> items) {
		this.items = items;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ArrayList<ChannelAmount> getItems() {
		return items;
	}

	
}
