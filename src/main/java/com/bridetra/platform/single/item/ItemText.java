package com.bridetra.platform.single.item;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ItemText implements Serializable {
	private String title;
	private String subtitle;
	private String content;
	private int    status;
	private String imageUrl;
	private int    textType;

	public ItemText() {

	}

	public ItemText(String title, String subtitle, String content, int status,
					String imageUrl, int textType) {
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
		this.status = status;
		this.imageUrl = imageUrl;
		this.textType = textType;
	}

	public String getTitle() {
		if (title == null)
			title = "";

		return title;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTextType(int textType) {
		this.textType = textType;
	}

	public String getSubtitle() {
		if (subtitle == null)
			subtitle = "";

		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getContent() {
		if (content == null)
			content = "";

		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		if (imageUrl == null)
			imageUrl = "";

		return imageUrl;
	}

	public int getTextType() {
		return textType;
	}
}
