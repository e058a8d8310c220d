/*
 * Holds one lazily created instance of this JongView subclass; the activity and url of the very
 * first getInstance call fix it, and later arguments are ignored.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

/**
 * 基于 JongView 的单例子视图
 * 
 */
public class DuanziView extends JongView {

	private static DuanziView jongView;

	public static DuanziView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new DuanziView(activity, url);
		}
		return jongView;
	}

	private DuanziView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
