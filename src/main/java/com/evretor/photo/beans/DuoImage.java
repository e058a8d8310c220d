/*
 * Mutable holder with no checks: setters store values as given, count and height start at 0 and
 * the strings at null, so a reader must allow for any field left unset.
 */
package com.evretor.photo.beans;

/**
 * One gallery card of a tu.duowan.com channel or search page.
 */
public class DuoImage {
	private int count;// 图片张数
	private String href;// 图集地址
	private String title;// 标题
	private String src;// 封面图片地址
	private int height;// 封面高度

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
