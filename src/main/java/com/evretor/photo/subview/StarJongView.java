/*
 * Holds a single StarJongView, created by the first getInstance call through JongView's
 * constructor; every later call returns that object and its activity and url arguments are unused.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

public class StarJongView extends JongView {
	/*****************************************************************************/
	private static StarJongView jongView;

	public static StarJongView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new StarJongView(activity, url);
		}
		return jongView;
	}

	/*****************************************************************************/
	private StarJongView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
