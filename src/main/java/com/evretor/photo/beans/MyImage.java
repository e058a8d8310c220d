/*
 * Mutable holder whose setters store values unchecked; all three strings stay null until set, so
 * readers must allow for a missing href, src or title.
 */
package com.evretor.photo.beans;

/**
 * One picture link: the page it opens, its picture and its title.
 */
public class MyImage {
	private String href;
	private String src;
	private String title;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
