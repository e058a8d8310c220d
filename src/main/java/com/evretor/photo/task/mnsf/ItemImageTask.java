/*
 * Loads the home page once and sorts its thumbnail links into four groups for a callback. Key 0
 * holds the first list of the central block, 1 the right image box, 2 the left image box and 3 the
 * last list of the central block. Both parse helpers turn anchors into MyImage entries whose href
 * is prefixed by ConfigUtils.MNSFZ; they differ only in where the thumbnail address sits. Without
 * network the callback gets null. On a network or parse error it gets the map holding whichever
 * groups were filled before the failure.
 */
package com.evretor.photo.task.mnsf;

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
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ItemImageTask extends
		AsyncTask<Void, Void, Map<Integer, List<MyImage>>> {
	private Context context;
	private ItemImageCallback callBack;
	private boolean isNet;

	public ItemImageTask(ItemImageCallback callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		isNet = NetworkUtil.IsNetworkAvailble(context);
	}

	@Override
	protected void onPostExecute(Map<Integer, List<MyImage>> result) {
		callBack.updateImageView(result);
	}

	@Override
	protected Map<Integer, List<MyImage>> doInBackground(Void... params) {
		if (!isNet) {
			return null;
		}
		Map<Integer, List<MyImage>> map = null;
		try {
			map = new HashMap<Integer, List<MyImage>>();
			Document doc = Jsoup.connect(ConfigUtils.MNSFZ)
					.timeout(7000).get();
			// If the block has no list, this is null and parsePart1 throws, so the map stays
			// empty.
			Element firstRow = doc.select("div.c_inner").select("ul").first(); // 取第一排数据

			List<MyImage> list = new ArrayList<MyImage>();
			parsePart1(firstRow, list);
			map.put(0, list);

			Elements elements = doc.select("div.imgbox.fRight").select("ul");
			List<MyImage> listRight = new ArrayList<MyImage>();
			parsePart2(listRight, elements);
			map.put(1, listRight);

			elements = doc.select("div.imgbox.fLeft").select("ul");
			List<MyImage> listLeft = new ArrayList<MyImage>();
			parsePart2(listLeft, elements);
			map.put(2, listLeft);

			List<MyImage> listBottom = new ArrayList<MyImage>();
			// When the block has a single list, groups 0 and 3 hold the same entries.
			Element last = doc.select("div.c_inner").select("ul").last(); // 底排
			parsePart1(last, listBottom);
			map.put(3, listBottom);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private void parsePart2(List<MyImage> list, Elements elements) {

		for (Element element : elements.select("a")) {
			String imageUrl = element.attr("href");
			String imageSrc = element.select("img").attr("style");
			// The address sits inside an inline style such as background: url(a.jpg), so the
			// prefix and every closing parenthesis are stripped.
			imageSrc = imageSrc.replace("background: url(", "").replace(")", "");
			String title = element.attr("title");
			MyImage img = new MyImage();
			img.setHref(ConfigUtils.MNSFZ + imageUrl);
			img.setSrc(imageSrc);
			img.setTitle(title);
			list.add(img);
		}
	}

	private void parsePart1(Element firstRow, List<MyImage> list) {
		for (Element element : firstRow.select("a")) {
			String imageUrl = element.attr("href");
			String imageSrc = element.select("img").attr("src");
			String title = element.attr("title");
			MyImage img = new MyImage();
			img.setHref(ConfigUtils.MNSFZ + imageUrl);
			img.setSrc(imageSrc);
			img.setTitle(title);
			list.add(img);
		}
	}
}
