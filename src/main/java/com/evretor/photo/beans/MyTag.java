/*
 * Mutable pair with unchecked setters; title and url stay null until set.
 */
package com.evretor.photo.beans;

/**
 * The title and address carried in a clickable view's tag.
 */
public class MyTag {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
