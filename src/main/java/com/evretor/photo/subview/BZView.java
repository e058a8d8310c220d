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
public class BZView extends JongView {

	private static BZView jongView;

	public static BZView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new BZView(activity, url);
		}
		return jongView;
	}

	private BZView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
