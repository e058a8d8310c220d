/*
 * Backs a ViewPager with one full-stretch image per MyImage. setImageList builds all the views at
 * once. instantiateItem loads the image through the small cache and tags the view with a MyTag
 * holding the title and href. A tap opens ImageActivity with the title, the href and the current
 * flag. setImageList must be called before the pager asks for getCount, which has no null guard.
 */
package com.evretor.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;

import com.evretor.photo.R;
import com.evretor.photo.beans.MyImage;
import com.evretor.photo.beans.MyTag;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.subactivity.ImageActivity;
import com.evretor.photo.util.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexPageAdapter extends PagerAdapter implements OnClickListener {

	private List<MyImage> imageList;
	private List<AsyncImageView> images;
	private Context context;
	/**
	 * Sent as INTENT_FLAG with every click; it stays 0 unless setFlag is called.
	 */
	private int flag = 0;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public IndexPageAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setImageList(List<MyImage> imageList) {
		this.imageList = imageList;
		images = new ArrayList<AsyncImageView>();
		for (int i = 0; i < this.imageList.size(); i++) {
			AsyncImageView view = new AsyncImageView(context);
			// The scale type is set once here, because instantiateItem does not touch it.
			view.setScaleType(ScaleType.FIT_XY);
			images.add(view);
		}
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView(images.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		AsyncImageView imageview = images.get(position);
		imageview.setCachePath(ConfigUtils.SMALL_CACHE);
		imageview.setUrl(imageList.get(position).getSrc());
		imageview.setDefaultImageResource(R.drawable.empty_photo);
		// A fresh MyTag is made each time a page is instantiated, carrying the data onClick needs.
		MyTag myTag = new MyTag();
		myTag.setTitle(imageList.get(position).getTitle());
		myTag.setUrl(imageList.get(position).getHref());
		imageview.setTag(myTag);
		imageview.setOnClickListener(this);
		view.addView(imageview);
		return imageview;
	}

	@Override
	public void onClick(View v) {
		AsyncImageView imageView = (AsyncImageView) v;
		// The cast relies on the MyTag set in instantiateItem.
		MyTag myTag = (MyTag) imageView.getTag();
		Intent intent = new Intent();
		intent.setClass(context, ImageActivity.class);
		intent.putExtra(ConfigUtils.INTENT_TITLE, myTag.getTitle());
		intent.putExtra(ConfigUtils.INTENT_HTML, myTag.getUrl());
		intent.putExtra(ConfigUtils.INTENT_FLAG, flag);
		// The activity cast on the next line requires the context to be an Activity.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
	}
}
