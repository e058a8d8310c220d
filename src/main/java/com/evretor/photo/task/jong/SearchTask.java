/*
 * Fetches a search result page in the background and maps each detail box to a DuoImage, passing
 * the list to a JongCallback on the main thread. Unlike JongTask, an error partway through returns
 * the boxes already parsed instead of null; null comes only when no network was found.
 */
package com.evretor.photo.task.jong;

import android.content.Context;
import android.os.AsyncTask;

import com.evretor.photo.beans.DuoImage;
import com.evretor.photo.callback.JongCallback;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchTask extends AsyncTask<String, Void, List<DuoImage>> {
	private Context context;
	private boolean isNet;
	private JongCallback callback;
	public SearchTask(Context context,JongCallback callback){
		this.context=context;
		this.callback=callback;
	}
	@Override
	protected void onPreExecute() {
		isNet=NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(List<DuoImage> result) {
		callback.updateView(result);
	}

	@Override
	protected List<DuoImage> doInBackground(String... params) {
		if(!isNet) return null;
		List<DuoImage> list=new ArrayList<DuoImage>();
		try {
			Document doc=Jsoup.connect(params[0]).get();
			Elements lies=doc.select("div.detail-box");
			for(Element li:lies){
				DuoImage image=new DuoImage();
				// The count is the whole trimmed text of the links inside spans, so it must be a
				// bare number; several links join their text with spaces and fail to parse.
				image.setCount(Integer.parseInt(li.select("span").select("a").text().trim()));
				image.setHref(li.select("h4").select("a").attr("href"));
				image.setTitle(li.select("h4").text());
				// Only jpg images that carry a width attribute count; the height of the first
				// match must parse as an integer, or the loop stops there.
				Elements es=li.select("img[width][src$=.jpg]");
				image.setSrc(es.attr("src"));
				image.setHeight(Integer.parseInt(es.attr("height")));
				list.add(image);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}
		
	}

}
