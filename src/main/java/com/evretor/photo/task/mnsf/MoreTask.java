/*
 * Fetches one listing page of thumbnails for a grid and, when asked, the total number of pages.
 * params[0] is the page URL, and params[1] must be "1" for maxPage to be computed; otherwise
 * maxPage stays -1. The callback gets the list and maxPage together, or null when there is no
 * network.
 */
package com.evretor.photo.task.mnsf;

import android.content.Context;
import android.os.AsyncTask;

import com.evretor.photo.beans.MyImage;
import com.evretor.photo.callback.GirdViewCallback;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MoreTask extends AsyncTask<String, Void, List<MyImage>> {

	private Context context;
	private GirdViewCallback callBack;
	private boolean isNet;
	private int maxPage = -1;

	public MoreTask(GirdViewCallback callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		isNet = NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(List<MyImage> list) {
		callBack.updateGridView(list, maxPage);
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
			Elements aElements = doc.select("ul").select("a");
			int count = 0;
			for (Element element : aElements) {
				// 除去外围的一圈本周推荐
				if (!element.hasAttr("id")) {
					String imageUrl = element.attr("href");
					String imageSrc = element.select("img").attr("src");
					String title = element.attr("title");
					MyImage img = new MyImage();
					img.setHref(ConfigUtils.MNSFZ + imageUrl);
					img.setSrc(imageSrc);
					img.setTitle(title);
					list.add(img);
					count++;
				}
			}

			/**
			 * 计算最大页数
			 */
			if (params[1].equals("1")) {
				Elements elements = doc.select("h2.title.fColor").select(
						"small");
				// Every non-digit is removed from the heading's count before parsing, so text
				// without digits throws and maxPage stays -1.
				int maxCount = Integer.parseInt(elements.text().replaceAll(
						"[^\\d]*", ""));
				// This rounds total items over items on this page upward: 45 items at 20 per page
				// give 3 pages. A page with no items divides by zero, and maxPage stays at -1.
				maxPage = maxCount % count == 0 ? maxCount / count : maxCount
						/ count + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
