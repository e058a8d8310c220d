/*
 * Loads a gallery by scraping HTML with Jsoup in a background task and shows the images in a
 * pager, with a caption line and a "current / total" counter. The task fetches the intent's page,
 * follows its picture-list link and collects every img src and every p.comment text. The urls and
 * titles fields are shared state. They are reset in onPreExecute, filled in doInBackground, and
 * then read in onPostExecute and onPageSelected. Tapping the error image reruns the whole task.
 */
package com.evretor.photo.subactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evretor.photo.R;
import com.evretor.photo.adapter.ImageAdapter;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JongActivity extends SherlockFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView titleTextView;
	private TextView countTextView;
	private TextView imageTextView;
	private ViewPager viewPager;
	private RelativeLayout layout;
	private ProgressBar progressBar;
	private ImageView errorView;

	private String baseUrl;
	private List<String> titles;
	private List<String> urls;

	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before the title is set, since it assigns titleTextView.
		initActionBar();
		Intent intent = getIntent();
		titleTextView.setText(intent.getStringExtra(ConfigUtils.INTENT_TITLE));
		setContentView(R.layout.jong);
		viewPager = (ViewPager) findViewById(R.id.index_viewPager);
		layout = (RelativeLayout) findViewById(R.id.relativeLayout);
		imageTextView = (TextView) findViewById(R.id.index_pic_title);
		progressBar = (ProgressBar) findViewById(R.id.qd_splash_progress);
		errorView = (ImageView) findViewById(R.id.index_imageView);
		errorView.setOnClickListener(this);
		baseUrl = intent.getStringExtra(ConfigUtils.INTENT_HTML);
		// The task reads the baseUrl field instead of taking a parameter, so baseUrl has to be
		// assigned first.
		new JongImageTask().execute();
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
		countTextView.setText("0 / 0");
		view.findViewById(R.id.actionbar_title_btn).setOnClickListener(this);
		actionBar.setCustomView(view);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_title_btn) {
			onBackPressed();
		} else {
			// Any click other than the back button comes from the error image, which triggers a
			// full reload.
			new JongImageTask().execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		countTextView.setText((position + 1) + " / " + size);
		// titles is indexed by pager position; an image without a caption shows none.
		imageTextView.setText(position < titles.size() ? titles.get(position) : "");
	}

	/**
	 * Scrapes the image URLs and captions off the UI thread. The lists are created and displayed
	 * on the UI thread, and only doInBackground writes to them.
	 */
	private class JongImageTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The connectivity check runs on the UI thread. When it is false, doInBackground adds
		 * nothing, so onPostExecute shows the error image.
		 */
		private boolean isNet;

		@Override
		protected void onPreExecute() {
			isNet = NetworkUtil.IsNetworkAvailble(JongActivity.this);
			// New lists are created on each run, so a retry does not append to the results of an
			// earlier attempt.
			titles = new ArrayList<String>();
			urls = new ArrayList<String>();
		}

		@Override
		protected void onPostExecute(Void result) {
			// The urls list cannot be null here, since onPreExecute created it. An empty list
			// means there was no network, a fetch failed, or the list page had no img tags.
			if (urls == null || urls.size() == 0) {
				progressBar.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				return;
			}
			layout.setVisibility(View.GONE);
			// Stored for onPageSelected's counter, for example "1 / 12" at first.
			size = urls.size();
			countTextView.setText("1 / " + size);
			ImageAdapter imageAdapter = new ImageAdapter(JongActivity.this);
			imageAdapter.setCachePath(ConfigUtils.BIG_CACHE);
			imageAdapter.setUrlList(urls);
			// The first page's caption, if the page has any.
			imageTextView.setText(titles.isEmpty() ? "" : titles.get(0));
			viewPager.setAdapter(imageAdapter);
			viewPager.setOnPageChangeListener(JongActivity.this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isNet) {
				try {
					// Performs an HTTP GET and parses the response into a DOM.
					Document doc = Jsoup.connect(baseUrl).get();
					// 使用select方法做一次筛选
					String listUrl = doc.select("a.picture-list").attr("href");
					// Jsoup's attr on a selection returns the value from the first matching
					// element that has it, so only the first picture-list link is followed.
					doc = Jsoup.connect(listUrl).get();
					Elements eles = doc.select("img");
					for (Element e : eles) {
						// Jsoup returns the src value exactly as written in the page. It is not
						// turned into an absolute URL.
						urls.add(e.attr("src"));
					}
					eles = doc.select("p.comment");
					for (Element e : eles) {
						// Captions are collected independently of the images, so the two lists may
						// differ in length. onPageSelected and onPostExecute both guard for this.
						titles.add(e.text());
					}
				} catch (Exception e) {
					// The error is only logged. The lists keep whatever was added before the
					// failure, and onPostExecute decides from urls alone.
					e.printStackTrace();
				}
			}
			return null;
		}

	}

}
