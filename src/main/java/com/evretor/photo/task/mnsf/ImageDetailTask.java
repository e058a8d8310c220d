/*
 * Scrapes every image URL of a paged gallery on a background thread, moves a progress bar by
 * percent and hands the list to a callback. The network check runs first on the UI thread.
 * doInBackground then reads the page count from the first page and fetches each later page.
 * onPostExecute passes the result to the callback, or null when there is no network or any step
 * fails.
 */
package com.evretor.photo.task.mnsf;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.evretor.photo.callback.UrlCallback;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ImageDetailTask extends AsyncTask<String, Integer, List<String>> {

	private Context context;
	private UrlCallback callBack;
	private ProgressBar progressBar;
	private boolean isNet;

	public ImageDetailTask(Context context, UrlCallback callBack,
			ProgressBar progressBar) {
		this.context = context;
		this.callBack = callBack;
		this.progressBar = progressBar;
	}

	@Override
	protected void onPreExecute() {
		isNet = NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(List<String> list) {
		callBack.callBack(list);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressBar.setProgress(values[0]);
	}

	@Override
	protected List<String> doInBackground(String... params) {
		if (!isNet) {
			return null;
		}
		List<String> urls = null;
		try {
			urls = new ArrayList<String>();
			Document doc = Jsoup.connect(params[0]).get();
			Elements elements = doc.select("div.ShowPage");
			// The pager text has the form current/total, so the part after the slash is the page
			// count; for example "1/5" gives 5.
			String num = elements.select("strong").text(); // 1/5
			num = num.substring(num.indexOf("/") + 1);

			int sum = Integer.parseInt(num);
			// This is integer division, so the bar can stop short of 100: with 3 pages the step is
			// 33 and the last update is 99. With zero pages it throws here, and the task yields
			// null.
			int step = 100 / sum;

			Elements imgs = doc.select("div.box_inner").select("script");
			String imgUrl = imgs.html(); // 第一张图片url

			// The image URL is the quoted value of the last assignment in the script, taken
			// between the last =" and the last ";.
			int indexStart = imgUrl.lastIndexOf("=\"") + 2;
			int indexEnd = imgUrl.lastIndexOf("\";");
			imgUrl = imgUrl.substring(indexStart, indexEnd);

			// Every occurrence of "big" in the URL becomes "pic", not only the first.
			imgUrl = imgUrl.replace("big", "pic");
			urls.add(imgUrl);
			publishProgress(step);
			for (int i = 1; i < sum; i++) {
				// Page n lives at the first page's URL with ".html" turned into "-n.html", so
				// "x.html" becomes "x-2.html".
				doc = Jsoup.connect(
						params[0].replace(".html", "-" + (i + 1) + ".html"))
						.get();

				imgs = doc.select("div.box_inner").select("script");
				imgUrl = imgs.html(); // 第i张图片的url
				indexStart = imgUrl.lastIndexOf("=\"") + 2;
				indexEnd = imgUrl.lastIndexOf("\";");
				imgUrl = imgUrl.substring(indexStart, indexEnd)
						.replace("big", "pic");
				urls.add(imgUrl);
				Thread.sleep(100);
				publishProgress(step *(i + 1));
			}

		} catch (Exception e) {
			urls = null;
			e.printStackTrace();
		}
		return urls;
	}

}
