/*
 * Shows the downloaded image URLs recorded in the local database as a swipeable pager, reusing the
 * cache layout, or an error image when there are none. One shared instance inflates the layout
 * once. Its constructor, and each getView call while a network is available, start a
 * LoadDownLoadsTask that queries the database off the main thread. On the main thread it then
 * either installs an adapter reading from the download cache path, or hides the progress bar and
 * shows the error image.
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
 * 下载视图
 *
 */
public class DownLoadView  {

	private IndexActivity indexActivity;
	private static DownLoadView downLoadView;
	private View view;
	private RelativeLayout layout;
	private ViewPager viewPager;
	private ProgressBar progressBar;// 进度条
	private ImageView errorView;// 错误视图

	private DownLoadView(IndexActivity activity) {
		this.indexActivity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.cache, null);
		viewPager = (ViewPager) view.findViewById(R.id.index_viewPager);
		layout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		progressBar = (ProgressBar) view.findViewById(R.id.qd_splash_progress);
		errorView = (ImageView) view.findViewById(R.id.index_imageView);

		// Registers the pager as ignored by the sliding menu so swipes on it page images instead
		// of dragging the menu.
		activity.getSlidingMenu().addIgnoredView(viewPager);
		new LoadDownLoadsTask().execute();
	}

	public static DownLoadView getInstance(IndexActivity activity) {
		if (downLoadView == null) {
			downLoadView = new DownLoadView(activity);
		}
		return downLoadView;
	}

	public View getView() {
		if (NetworkUtil.IsNetworkAvailble(indexActivity)) {
			new LoadDownLoadsTask().execute();
		}
		return view;
	}

	private class LoadDownLoadsTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			DBService service = DBService.getInstance(indexActivity);
			return service.findAllDownLoads();
		}

		@Override
		protected void onPostExecute(List<String> urlList) {
			// Null and empty results take the same error branch, and any adapter set by an earlier
			// load stays on the pager.
			if (urlList != null && urlList.size() != 0) {
				layout.setVisibility(View.GONE);
				ImageAdapter adapter = new ImageAdapter(indexActivity);
				adapter.setCachePath(ConfigUtils.DOWN_CACHE);
				adapter.setUrlList(urlList);
				viewPager.setAdapter(adapter);
			} else {
				progressBar.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		}
	}

}
