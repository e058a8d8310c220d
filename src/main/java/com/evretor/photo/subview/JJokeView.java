/*
 * Holds one lazily created instance of this JongView subclass; the first getInstance call's
 * activity and url fix it, and later arguments are ignored.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

/**
 * 基于 JongView 的单例子视图
 * 
 */
public class JJokeView extends JongView {

	private static JJokeView jongView;

	public static JJokeView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new JJokeView(activity, url);
		}
		return jongView;
	}

	private JJokeView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
