/*
 * Backs a ViewPager with one AsyncImageView per URL string. setUrlList builds every view up front,
 * one per index. instantiateItem configures the view for its index and adds it to the pager.
 * Tapping an image opens ZoomImageActivity with that URL. setUrlList must run before the pager
 * asks for getCount, and setCachePath must run before instantiateItem, or the views get a null
 * cache path.
 */
package com.evretor.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.evretor.photo.R;
import com.evretor.photo.ZoomImageActivity;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.util.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends PagerAdapter implements OnClickListener {

	private List<String> urlList;
	/**
	 * Kept index-aligned with urlList, so a page position selects both its URL and its view.
	 */
	private List<AsyncImageView> images;
	private Context context;
	private String cachePath;

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public ImageAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
		images = new ArrayList<AsyncImageView>();
		// A null list throws here; calling this again replaces every view with a new one.
		for (int i = 0; i < this.urlList.size(); i++) {
			AsyncImageView view = new AsyncImageView(context);
			images.add(view);
		}
	}

	@Override
	public void onClick(View v) {
		AsyncImageView asyncImageView = (AsyncImageView) v;
		String url = (String) asyncImageView.getTag();
		Intent intent = new Intent();
		intent.setClass(context, ZoomImageActivity.class);
		intent.putExtra(ConfigUtils.INTENT_HTML, url);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
	}

	@Override
	public int getCount() {
		return urlList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// Removes the prebuilt view at the position, which is the same object that instantiateItem
		// returned.
		view.removeView(images.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		AsyncImageView imageview = images.get(position);
		imageview.setCachePath(cachePath);
		imageview.setUrl(urlList.get(position));
		imageview.setDefaultImageResource(R.drawable.empty_photo);
		// The URL in the tag is what onClick hands to the zoom screen.
		imageview.setTag(urlList.get(position));
		imageview.setOnClickListener(this);
		view.addView(imageview);
		return imageview;
	}
}
