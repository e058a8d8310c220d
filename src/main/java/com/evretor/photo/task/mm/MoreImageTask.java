/*
 * Loads one listing page in the background, turns its image items into MyImage objects and reports
 * them with a page total to a GirdViewCallback. The total is computed only when the second
 * parameter is "1"; otherwise maxPage stays -1.
 */
package com.evretor.photo.task.mm;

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

public class MoreImageTask extends AsyncTask<String, Void, List<MyImage>> {
	private GirdViewCallback callBack;
	private Context context;
	private boolean isNet;
	private int maxPage=-1;
	public MoreImageTask(GirdViewCallback callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		isNet = NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(List<MyImage> result) {
		callBack.updateGridView(result, maxPage);
	}

	@Override
	protected List<MyImage> doInBackground(String... params) {
		if (!isNet)
			return null;
		List<MyImage> list = new ArrayList<MyImage>();
		try {
			Document doc = Jsoup.connect(params[0]).timeout(7000).get();
			Elements element = doc.select("div.c_inner")
					.select("ul");
			int size=0;
			// Starts at 1, so the first ul among the inner boxes is skipped; size counts the items
			// kept.
			for (int i = 1; i < element.size(); i++) {
				Elements e = element.get(i).select("li");
				for (Element d : e) {
					Elements hrefE = d.select("a[href]");
					String imagehtml = hrefE.attr("href");
					String title = d.select("a[title]").attr("title");
					String imageUrl = hrefE.select("img[src$=.jpg]").attr("src");
					MyImage image = new MyImage();
					image.setHref( ConfigUtils._22MM_CC + imagehtml);
					image.setSrc(imageUrl);
					image.setTitle(title);
					list.add(image);
					size++;
				}
			}
			if(params[1].equals("1")){
				// 由总套数和每页数量算出总页数
				String pageNum=doc.select("div.showPage").select("span").html();
				int index=pageNum.indexOf("套");
				// The total of sets is read from the second character of the span's html up to
				// "套".
				int num=Integer.parseInt(pageNum.substring(1,index));
				// Rounds up: 95 sets at 20 per page give 4 full pages plus 1, so 5.
				maxPage=num%size==0?num/size:num/size+1;
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			// On any error, the items parsed so far are returned, and maxPage keeps whatever value
			// it already held.
			return list;
		}

	}

}
