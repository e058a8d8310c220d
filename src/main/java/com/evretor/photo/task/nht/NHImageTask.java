/*
 * Scrapes one picture page into a five-slot string array for the callback, or null when there is
 * no network or any step throws. The slots are 0 description, 1 image address, 2 link target of
 * the focus anchor, 3 next picture address and 4 title. Links are used as found, with no prefix.
 */
package com.evretor.photo.task.nht;

import android.content.Context;
import android.os.AsyncTask;

import com.evretor.photo.callback.NHCallback;
import com.evretor.photo.util.NetworkUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NHImageTask extends AsyncTask<String, Void, String[]> {

	private Context context;
	private NHCallback callback;
	private boolean isNet;

	public NHImageTask(Context context, NHCallback callback) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		isNet = NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(String[] result) {
		callback.updateImageView(result);
	}

	@Override
	protected String[] doInBackground(String... params) {
		if (!isNet) {
			return null;
		}
		String[] result = null;
		try {
			result = new String[] { "", "", "", "", "" }; // 图片描述，图片链接地址，点击后的url(未知)，下一张图片地址(无地址则为空)，图片标题

			Document doc = Jsoup.connect(params[0]).timeout(7000).get();

			result[4] = doc.select("h1").text();

			Elements elements = doc.select("p[style]");
			// This throws when no paragraph has a style attribute, which makes the whole result
			// null.
			result[0] = elements.first().text(); // 图片描述

			elements = doc.select("div#content");

			result[1] = elements.select("img").attr("src"); // 图片链接地址

			result[2] = doc.select("a#focus01").attr("href"); // 点击后的url(未知)

			// The next address comes from the content div's onclick script; when that attribute is
			// missing the slot stays empty.
			String nextPageUrl = elements.attr("onclick");
			nextPageUrl = nextPageUrl.replace("javascript:location.href='", "")
					.replace("'", "");
			result[3] = nextPageUrl; // 下一张图片地址(无地址则为空)
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
