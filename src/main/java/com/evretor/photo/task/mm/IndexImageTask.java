/*
 * Reads the index page in the background and groups its image links by list: key 0 holds the first
 * ul's items, key 1 the second, and so on. Each MyImage gets an href joined to the base url, the
 * jpg thumbnail src and the title. The map goes to an ItemImageCallback on the main thread.
 */
package com.evretor.photo.task.mm;

import android.content.Context;
import android.os.AsyncTask;

import com.evretor.photo.beans.MyImage;
import com.evretor.photo.callback.ItemImageCallback;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class IndexImageTask extends AsyncTask<Void, Void,Map<Integer,List<MyImage>>> {
	private ItemImageCallback callBack;
	private Context context;
	private boolean isNet;
	public IndexImageTask(ItemImageCallback callBack,Context context){
		this.callBack=callBack;
		this.context=context;
	}
	
	@Override
	protected void onPreExecute() {
		isNet=NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(Map<Integer,List<MyImage>> result) {
		callBack.updateImageView(result);
	}

	@Override
	protected Map<Integer,List<MyImage>> doInBackground(Void... params) {
		// Offline gives null, whereas a fetch or parse error gives the map as filled so far, which
		// may be empty.
		if(!isNet) return null;
		Map<Integer,List<MyImage>> map=new HashMap<Integer,List<MyImage>>();
		try {
			// The 7000 ms timeout bounds the connection and read; if it expires, control goes to
			// the catch block.
			Elements element = Jsoup.connect(ConfigUtils._22MM_CC).timeout(7000)
					.get().select("div.c_box").select("div.c_inner")
					.select("ul");

			for (int i = 0; i < element.size(); i++) {
				List<MyImage> list=new ArrayList<MyImage>();
				Elements e = element.get(i).select("li");
				for (Element d : e) {
					Elements hrefE = d.select("a[href]");
					String imagehtml = hrefE.attr("href");
					String title = d.select("a[title]").attr("title");
					String imageUrl = hrefE.select("img[src$=.jpg]").attr("src");
					MyImage image = new MyImage();
					// The href is treated as a path under the same base url used for the request.
					image.setHref(ConfigUtils._22MM_CC + imagehtml);
					image.setSrc(imageUrl);
					image.setTitle(title);
					list.add(image);
				}
				map.put(i, list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}


	

}
