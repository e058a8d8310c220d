/*
 * Reads the index page's featured box in the background and turns each link in it into a MyImage,
 * passing the list to a ViewPagerCallback. Offline yields null; an error keeps the images parsed
 * so far.
 */
package com.evretor.photo.task.mm;

import android.content.Context;
import android.os.AsyncTask;

import com.evretor.photo.beans.MyImage;
import com.evretor.photo.callback.ViewPagerCallback;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class IndexViewPagerTask extends AsyncTask<Void, Void, List<MyImage>> {
	private ViewPagerCallback callBack;
	private Context context;
	private boolean isNet;
	public IndexViewPagerTask(ViewPagerCallback callBack,Context context){
		this.callBack=callBack;
		this.context=context;
	}
	@Override
	protected void onPreExecute() {
		isNet=NetworkUtil.IsNetworkAvailble(context);
		
	}

	@Override
	protected void onPostExecute(List<MyImage> result) {
		callBack.updateViewPagerImage(result);
	}

	@Override
	protected List<MyImage> doInBackground(Void... params) {
		if(!isNet) return null;
		List<MyImage> list=new ArrayList<MyImage>();
		try {
			Elements element = Jsoup.connect(ConfigUtils._22MM_CC).timeout(7000)
					.get().select("div#recshowBox").select("a");
			for (Element e : element) {
				// Jsoup's select also matches the element itself, so this finds the anchor being
				// read as well as any nested anchors; attr then reads the first match that has the
				// attribute.
				Elements hrefE = e.select("a[href]");
				String imagehtml = hrefE.attr("href");
				String title = e.select("a[title]").attr("title");
				String imageUrl = hrefE.select("img[src$=.jpg]").attr("src");
				MyImage image = new MyImage();
				image.setHref(ConfigUtils._22MM_CC + imagehtml);
				image.setSrc(imageUrl);
				image.setTitle(title);
				list.add(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

}
