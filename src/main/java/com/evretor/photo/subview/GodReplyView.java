/*
 * Keeps exactly one lazily built instance of this JongView subclass; the first getInstance call's
 * activity and url fix it, and any later arguments are ignored.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

/**
 * 基于 JongView 的单例子视图
 *
 */
public class GodReplyView extends JongView {

	private static GodReplyView jongView;

	public static GodReplyView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new GodReplyView(activity, url);
		}
		return jongView;
	}

	private GodReplyView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
