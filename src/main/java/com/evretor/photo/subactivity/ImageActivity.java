/*
 * Shows the images of one gallery in a swipeable pager, with a "current / total" counter in a
 * custom action bar. The intent supplies the title, the gallery URL and a flag. Flag 0 loads the
 * URLs with ImageViewPagerTask and flag 1 with ImageDetailTask. The task hands the URL list back
 * through callBack, which either shows the error image or fills the pager. Tapping the error image
 * runs the same task again with the same URL.
 */
package com.evretor.photo.subactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.evretor.photo.R;
import com.evretor.photo.adapter.ImageAdapter;
import com.evretor.photo.callback.UrlCallback;
import com.evretor.photo.task.mm.ImageViewPagerTask;
import com.evretor.photo.task.mnsf.ImageDetailTask;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.view.DigitProgressBar;

import java.util.List;

public class ImageActivity extends SherlockActivity implements View.OnClickListener,
		UrlCallback, ViewPager.OnPageChangeListener {

	private TextView titleTextView;
	private TextView countTextView;
	private ViewPager viewPager;
	private RelativeLayout layout;
	private DigitProgressBar progressBar;
	private ImageView errorView;

	private String baseUrl;
	private int flag;

	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before the title is set, because initActionBar is what assigns
		// titleTextView.
		initActionBar();
		Intent intent = getIntent();
		titleTextView.setText(intent.getStringExtra(ConfigUtils.INTENT_TITLE));
		setContentView(R.layout.image);
		viewPager = (ViewPager) findViewById(R.id.index_viewPager);
		layout = (RelativeLayout) findViewById(R.id.relativeLayout);
		progressBar = (DigitProgressBar) findViewById(R.id.qd_splash_progress);
		errorView = (ImageView) findViewById(R.id.index_imageView);
		errorView.setOnClickListener(this);
		baseUrl = intent.getStringExtra(ConfigUtils.INTENT_HTML);
		flag = intent.getIntExtra(ConfigUtils.INTENT_FLAG, 0);
		// The flag is 0 when the extra is missing. Any value other than 0 or 1 starts no task, so
		// the screen stays in its loading state.
		if (flag == 0)
			new ImageViewPagerTask(this, this, progressBar).execute(baseUrl);
		else if (flag == 1)
			new ImageDetailTask(this, this, progressBar).execute(baseUrl);
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.actionbar_lay2, null);
		titleTextView = (TextView) view.findViewById(R.id.actionbar_title_text);
		countTextView = (TextView) view.findViewById(R.id.actionbar_count_text);
		// This placeholder stays until callBack receives at least one URL.
		countTextView.setText("0 / 0");
		view.findViewById(R.id.actionbar_title_btn).setOnClickListener(this);
		actionBar.setCustomView(view);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_title_btn) {
			onBackPressed();
		} else {
			// The only other view with this listener is the error image, so this branch is a retry
			// with the same task choice as onCreate.
			if (flag == 0)
				new ImageViewPagerTask(this, this, progressBar)
						.execute(baseUrl);
			else if (flag == 1)
				new ImageDetailTask(this, this, progressBar).execute(baseUrl);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Called after finish so the closing transition slides left-in/right-out instead of using
		// the default.
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	@Override
	public void callBack(List<String> urls) {
		// Both a null and an empty list count as a failed load: the progress bar is hidden and the
		// tappable error image is shown instead.
		if (urls == null || urls.size() == 0) {
			progressBar.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			return;
		}
		layout.setVisibility(View.GONE);
		// Kept so that onPageSelected can show the total without asking the adapter.
		size = urls.size();
		// The pager opens at position 0, which the counter shows as page 1.
		countTextView.setText("1 / " + size);
		ImageAdapter imageAdapter = new ImageAdapter(this);
		imageAdapter.setCachePath(ConfigUtils.BIG_CACHE);
		imageAdapter.setUrlList(urls);
		// Images are read from and cached under the big-image cache path set just above.
		viewPager.setAdapter(imageAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions start at 0, so position 2 of 5 images shows "3 / 5".
		countTextView.setText((position + 1) + " / " + size);
	}

}
