/*
 * Keeps one shared WuPinNews view, built through JongView's constructor from the activity and url
 * given on the first getInstance call; later calls return it and ignore their arguments.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

public class WuPinNews extends JongView {
	/*****************************************************************************/
	private static WuPinNews jongView;

	public static WuPinNews getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new WuPinNews(activity, url);
		}
		return jongView;
	}

	/*****************************************************************************/
	private WuPinNews(IndexActivity activity, String url) {
		super(activity, url);
	}

}
