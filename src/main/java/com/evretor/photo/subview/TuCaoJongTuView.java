/*
 * Keeps one shared TuCaoJongTuView, built through JongView's constructor from the activity and url
 * of the first getInstance call; later calls return it without using their arguments.
 */
package com.evretor.photo.subview;

import com.evretor.photo.IndexActivity;

public class TuCaoJongTuView extends JongView {
/*****************************************************************************/
	private static TuCaoJongTuView jongView;
	public static TuCaoJongTuView getInstance(IndexActivity activity, String url) {
		if(jongView==null){
			jongView=new TuCaoJongTuView(activity,url);
		}
		return jongView;
	}

	/*****************************************************************************/
	private TuCaoJongTuView(IndexActivity activity, String url) {
		super(activity, url);
	}

	
	
	
}
