/*
 * Collects the home page's featured slides, the anchors inside the element with id recshowBox, and
 * passes them to the view-pager callback. Each becomes a MyImage entry whose href is prefixed by
 * ConfigUtils.MNSFZ. The network check runs on the UI thread before the fetch. Without network the
 * callback gets null; after a failure it gets the entries parsed so far, which may be an empty
 * list.
 */
package com.evretor.photo.task.mnsf;

import android.content.Context;
import android.os.AsyncTask;

import com.evretor.photo.beans.MyImage;
import com.evretor.photo.callback.ViewPagerCallback;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ViewPagerTask extends AsyncTask<Void, Void, List<MyImage>> {

	private Context context;
	private ViewPagerCallback callBack;
	private boolean isNet;

	public ViewPagerTask(ViewPagerCallback callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		isNet = NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(List<MyImage> list) {
		callBack.updateViewPagerImage(list);
	}

	@Override
	protected List<MyImage> doInBackground(Void... params) {
		if (!isNet) {
			return null;
		}
		List<MyImage> list = null;
		try {
			list = new ArrayList<MyImage>();
			// A fetch slower than 7000 ms throws a timeout, which is caught and leaves the list
			// empty.
			Document 		doc=Jsoup.connect(ConfigUtils.MNSFZ).timeout(7000).get();
			Elements aElements =doc.select("div#recshowBox").select("a");
			for(Element element:aElements){
				String imageUrl=element.attr("href");
				String imageSrc=element.select("img").attr("src");
				String title=element.attr("title");
				MyImage img=new MyImage();
				img.setHref(ConfigUtils.MNSFZ+imageUrl);
				img.setSrc(imageSrc);
				img.setTitle(title);
				list.add(img);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
