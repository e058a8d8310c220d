/*
 * Loads one page in the background and turns each styled list box into a DuoImage, handing the
 * list, or null, to a JongCallback on the main thread. The network check runs in onPreExecute,
 * before any fetch starts.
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

public class JongTask extends AsyncTask<String, Void, List<DuoImage>> {
	private Context context;
	private boolean isNet;
	private JongCallback callback;
	public JongTask(Context context,JongCallback callback){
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
		// Returns null when offline; callers also get null when any fetch or parse step throws.
		if(!isNet) return null;
		List<DuoImage> list=new ArrayList<DuoImage>();
		try {
			Document doc=Jsoup.connect(params[0]).get();
			Elements lies=doc.select("li[style].box");
			for(Element li:lies){
				DuoImage image=new DuoImage();
				// The count keeps only the digits of the span text, so "12 pics" gives 12; text
				// with no digits makes parseInt throw, and then the whole page yields null.
				image.setCount(Integer.parseInt(li.select("span.fr").text().replaceAll("[^\\d]*", "")));
				image.setHref(li.select("a").attr("href"));
				image.setTitle(li.select("a").last().text());
				image.setSrc(li.select("img").attr("src"));
				image.setHeight(Integer.parseInt(li.select("img").attr("height")));
				list.add(image);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

}
