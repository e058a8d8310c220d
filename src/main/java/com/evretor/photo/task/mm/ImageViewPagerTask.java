/*
 * Collects the picture urls of a multi-page gallery in the background, one url per page, and
 * passes the list, or null, to a UrlCallback. It updates a progress bar as pages arrive. The first
 * page gives the page count, and the remaining pages are fetched in order by rewriting the url.
 */
package com.evretor.photo.task.mm;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.evretor.photo.callback.UrlCallback;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ImageViewPagerTask extends AsyncTask<String, Integer, List<String>> {
	private Context context;
	private boolean isNet;
	private ProgressBar progressBar;
	private UrlCallback callBack;
	public ImageViewPagerTask(Context context,UrlCallback callBack,ProgressBar progressBar){
		this.context=context;
		this.callBack=callBack;
		this.progressBar=progressBar;
	}
	@Override
	protected void onPreExecute() {
		isNet=NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(List<String> result) {
		callBack.callBack(result);
	}
	

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressBar.setProgress(values[0]);
	}
	@Override
	protected List<String> doInBackground(String... params) {
		if(!isNet) return null;
		List<String> list=new ArrayList<String>();
		try {
			Document doc = Jsoup.connect(params[0]).get();
			// The page count is the text of div.ShowPage with spaces removed, taken between the
			// first "/" and the first "上"; a missing marker or a non-number throws, and the task
			// returns null.
			String pageNumbase = doc.select("div.ShowPage").text().replace(" ", "");
			String pageNum = pageNumbase.substring(pageNumbase.indexOf("/") + 1,
					pageNumbase.indexOf("上"));
			int pageNumI = Integer.parseInt(pageNum);
			// Progress steps evenly by integer division, so 3 pages report 33, 66 and 99.
			int step=100/pageNumI;
			String str = doc.select("div#box-inner").select("script").html();
			int start = str.lastIndexOf("=\"");
			int end = str.lastIndexOf("\";");
			// The url is the quoted value in the last assignment of the box script, with each
			// "big" changed to "pic".
			list.add(str.substring(start + 2, end).replace("big", "pic"));
			publishProgress(step);
			for (int i = 1; i < pageNumI; i++) {
				// Page i+1 replaces ".html" with "-2.html", "-3.html" and so on, so "a/b.html"
				// becomes "a/b-2.html".
				doc = Jsoup.connect(params[0].replace(".html", "-" + (i + 1) + ".html")).get();
				str = doc.select("div#box-inner").select("script").html();
				start = str.lastIndexOf("=\"");
				end = str.lastIndexOf("\";");
				list.add(str.substring(start + 2, end).replace("big", "pic"));
				Thread.sleep(100);
				publishProgress(step*(i+1));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

}
