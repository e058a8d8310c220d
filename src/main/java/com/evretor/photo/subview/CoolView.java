/*
 * Keeps a single lazily created instance of this JongView subclass; the first getInstance call's
 * activity and url fix it, and later arguments are ignored.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

/**
 * 基于 JongView 的单例子视图
 * 
 */
public class CoolView extends JongView {

	private static CoolView jongView;

	public static CoolView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new CoolView(activity, url);
		}
		return jongView;
	}

	private CoolView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
