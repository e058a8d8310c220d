/*
 * Fetches one page of a thumbnail listing and hands the entries, plus the previous and next page
 * links, to the grid callback. Only anchors with a class attribute inside the tLMode2b block are
 * taken, and their hrefs are kept as found. The page links are read from the anchors with ids
 * pre_page and nex_page. They stay empty strings when those anchors are missing or the fetch
 * fails.
 */
package com.evretor.photo.task.nht;

import android.content.Context;
import android.os.AsyncTask;

import com.evretor.photo.beans.MyImage;
import com.evretor.photo.callback.NHViewCallback;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NHTask extends AsyncTask<String, Void, List<MyImage>> {

	private Context context;
	private NHViewCallback callBack;
	/**
	 * Both links are written in doInBackground and read in onPostExecute, which AsyncTask runs
	 * after it.
	 */
	private String nextPageUrl = "";
	private String prevPageUrl = "";
	private boolean isNet;

	public NHTask(NHViewCallback callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		isNet = NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(List<MyImage> list) {
		callBack.updateGridView(list, prevPageUrl, nextPageUrl);
	}

	@Override
	protected List<MyImage> doInBackground(String... params) {
		if (!isNet) {
			return null;
		}
		List<MyImage> list = null;
		try {
			list = new ArrayList<MyImage>();
			Document doc = Jsoup.connect(params[0]).timeout(7000).get();
			Elements aElements = doc.select("div.tLMode2b").select("a[class]");
			for (Element element : aElements) {
				String imageUrl = element.attr("href");
				String imageSrc = element.select("img").attr("src");
				String title = element.attr("title");
				MyImage img = new MyImage();
				img.setHref(imageUrl);
				img.setSrc(imageSrc);
				img.setTitle(title);
				list.add(img);
			}
			prevPageUrl = doc.select("a#pre_page").attr("href");
			nextPageUrl = doc.select("a#nex_page").attr("href");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
