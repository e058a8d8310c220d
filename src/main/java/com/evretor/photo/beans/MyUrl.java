/*
 * Mutable holder with unchecked setters; path and url start null and time starts at 0, and time is
 * kept as a plain long with no unit imposed here.
 */
package com.evretor.photo.beans;

/**
 * One row of t_url or t_down: the file, the picture address and when it was saved.
 */
public class MyUrl {
	private String path;
	private String url;
	private long time;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
