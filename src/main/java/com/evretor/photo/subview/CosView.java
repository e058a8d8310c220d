/*
 * Keeps one lazily built instance of this JongView subclass; whatever activity and url the first
 * getInstance call passes stay fixed, and later arguments are ignored.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

/**
 * 基于 JongView 的单例子视图
 *
 */
public class CosView extends JongView {

	private static CosView jongView;

	public static CosView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new CosView(activity, url);
		}
		return jongView;
	}

	private CosView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
