/*
 * Shows the image URLs stored in the local database as a swipeable pager, or an error image when
 * none are stored. A single instance inflates the layout once. Its constructor, and each getView
 * call while a network is available, start a LoadCacheTask. That task reads the URLs off the main
 * thread, then on the main thread either fills the pager or swaps the progress bar for the error
 * image.
 */
package com.evretor.photo.subview;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evretor.photo.IndexActivity;
import com.evretor.photo.R;
import com.evretor.photo.adapter.ImageAdapter;
import com.evretor.photo.db.DBService;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.NetworkUtil;

import java.util.List;

/**
 * 缓存视图
 * 
 */
public class CacheView {

	private IndexActivity indexActivity;
	/**
	 * Shared across calls and created by the first getInstance, so the activity passed then is the
	 * one every later call gets.
	 */
	private static CacheView cacheView;
	private View view;
	private RelativeLayout layout;
	private ViewPager viewPager;
	private ProgressBar progressBar;// 进度条
	private ImageView errorView;// 错误视图

	private CacheView(IndexActivity activity) {
		this.indexActivity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.cache, null);
		viewPager = (ViewPager) view.findViewById(R.id.index_viewPager);
		layout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		progressBar = (ProgressBar) view.findViewById(R.id.qd_splash_progress);
		errorView = (ImageView) view.findViewById(R.id.index_imageView);

		// Registers the pager with the sliding menu as ignored, so swipes that start on it page
		// images instead of dragging the menu.
		activity.getSlidingMenu().addIgnoredView(viewPager);
		new LoadCacheTask().execute();
	}

	public static CacheView getInstance(IndexActivity activity) {
		if (cacheView == null) {
			cacheView = new CacheView(activity);
		}
		return cacheView;
	}

	public View getView() {
		if (NetworkUtil.IsNetworkAvailble(indexActivity)) {
			new LoadCacheTask().execute();
		}
		return view;
	}

	private class LoadCacheTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			DBService service = DBService.getInstance(indexActivity);
			return service.findAllUrls();
		}

		@Override
		protected void onPostExecute(List<String> urlList) {
			// A null list and an empty list both count as nothing cached and take the error
			// branch.
			if (urlList != null && urlList.size() != 0) {
				layout.setVisibility(View.GONE);
				ImageAdapter adapter = new ImageAdapter(indexActivity);
				adapter.setCachePath(ConfigUtils.BIG_CACHE);
				adapter.setUrlList(urlList);
				viewPager.setAdapter(adapter);
			} else {
				progressBar.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		}
	}

}
