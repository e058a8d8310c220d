/*
 * Shows one image at a time with its name, and steps through a series using previous and next
 * links scraped by NHImageTask. Each load returns a String array through updateImageView: index 0
 * is the picture name, 1 the image URL, 2 the previous page URL, 3 the next page URL and 4 the
 * title. The previous and next buttons are made unclickable while a load is running and re-enabled
 * after a successful result. Tapping the image opens ZoomImageActivity with the URL stored in the
 * image view's tag.
 */
package com.evretor.photo.subactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.evretor.photo.R;
import com.evretor.photo.ZoomImageActivity;
import com.evretor.photo.callback.NHCallback;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.task.nht.NHImageTask;
import com.evretor.photo.util.ConfigUtils;

public class NHActivity extends SherlockActivity implements View.OnClickListener,
		NHCallback {

	// 标题栏标题
	private TextView titleTextView;
	// 图片名称
	private TextView picTextView;
	// 图片
	private AsyncImageView asyncImageView;
	// progressBar
	private ProgressBar progressBar;
	// 前一页
	private LinearLayout prevBtn;
	// 后一页
	private LinearLayout nextBtn;
	// 前一页地址
	private String prevUrl;
	// 后一页地址
	private String nextUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.nht);
		progressBar = (ProgressBar) findViewById(R.id.qd_splash_progress);
		// Made visible from the start because the first load begins at the end of onCreate.
		progressBar.setVisibility(View.VISIBLE);
		picTextView = (TextView) findViewById(R.id.qd_list_item_textView);
		asyncImageView = (AsyncImageView) findViewById(R.id.asyncImageView);
		asyncImageView.setDefaultImageResource(R.drawable.empty_photo);
		asyncImageView.setCachePath(ConfigUtils.BIG_CACHE);
		asyncImageView.setOnClickListener(this);
		prevBtn = (LinearLayout) findViewById(R.id.prev_btn);
		nextBtn = (LinearLayout) findViewById(R.id.next_btn);
		// setOnClickListener makes the views clickable, so disable them afterwards
		prevBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		prevBtn.setClickable(false);
		nextBtn.setClickable(false);
		titleTextView.setText(getIntent().getStringExtra(ConfigUtils.INTENT_TITLE));
		new NHImageTask(this, this).execute(getIntent().getStringExtra(ConfigUtils.INTENT_HTML));
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_lay,
				null);
		titleTextView = (TextView) view.findViewById(R.id.actionbar_title_text);
		ImageButton itemBtn = (ImageButton) view
				.findViewById(R.id.actionbar_title_btn);
		itemBtn.setImageResource(R.drawable.btn_back_selector);
		itemBtn.setOnClickListener(this);
		actionBar.setCustomView(view);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_title_btn) {
			onBackPressed();
		} else if (v.getId() == R.id.prev_btn) {
			// A previous link containing "api.php?" is not followed, and the tap is silently
			// ignored.
			if (!prevUrl.contains("api.php?")) {
				progressBar.setVisibility(View.VISIBLE);
				// Disabling both buttons keeps a second tap from starting another load before this
				// one reports back.
				prevBtn.setClickable(false);
				nextBtn.setClickable(false);
				new NHImageTask(this, this).execute(prevUrl);
			}
		} else if (v.getId() == R.id.next_btn) {
			progressBar.setVisibility(View.VISIBLE);
			prevBtn.setClickable(false);
			nextBtn.setClickable(false);
			new NHImageTask(this, this).execute(nextUrl);
		} else if (v.getId() == R.id.asyncImageView) {

			AsyncImageView asyncImageView = (AsyncImageView) v;
			// The tag holds the image URL from the latest successful load, and stays null until
			// the first one succeeds.
			String url = (String) asyncImageView.getTag();
			Intent intent = new Intent();
			intent.setClass(this, ZoomImageActivity.class);
			intent.putExtra(ConfigUtils.INTENT_HTML, url);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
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
	public void updateImageView(String[] result) {
		progressBar.setVisibility(View.GONE);
		// On failure only a toast is shown. The image, the links and the tag from the previous
		// load are left as they were.
		if (result == null) {
			Toast.makeText(this, "抱歉，加载失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		titleTextView.setText(result[4]);
		picTextView.setText(result[0]);
		asyncImageView.setUrl(result[1]);
		// The same URL is stored in the tag so that the image click handler can pass it on to the
		// zoom screen.
		asyncImageView.setTag(result[1]);
		prevUrl = result[2];
		nextUrl = result[3];
		// Re-enabled only here, so navigation becomes possible only after prevUrl and nextUrl hold
		// the values from this result.
		prevBtn.setClickable(true);
		nextBtn.setClickable(true);
	}

}
