/*
 * Holds a single TodayJongView, created by the first getInstance call through JongView's
 * constructor; every later call returns that object and its activity and url arguments are unused.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

public class TodayJongView extends JongView {
	/*****************************************************************************/
	private static TodayJongView jongView;

	public static TodayJongView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new TodayJongView(activity, url);
		}
		return jongView;
	}

	/*****************************************************************************/
	private TodayJongView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
