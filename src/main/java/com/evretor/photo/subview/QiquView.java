/*
 * Keeps one shared QiquView, built through JongView's constructor from the activity and url given
 * on the first getInstance call; later calls return it and ignore their arguments.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

public class QiquView extends JongView {
	/*****************************************************************************/
	private static QiquView jongView;

	public static QiquView getInstance(IndexActivity activity, String url) {
		if (jongView == null) {
			jongView = new QiquView(activity, url);
		}
		return jongView;
	}

	/*****************************************************************************/
	private QiquView(IndexActivity activity, String url) {
		super(activity, url);
	}

}
