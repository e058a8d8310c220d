/*
 * Runs a keyword search and lays out the results as image cards in two columns. Tapping the search
 * button URL-encodes the text, appends it to ConfigUtils.SERACH_URL and starts a SearchTask. The
 * task reports back through the JongCallback method updateView with a list of DuoImage results.
 * One onClick serves three kinds of view, told apart by id: the search button, a result image, and
 * anything else, which goes back. The key field links the two steps, because updateView reads it
 * to highlight matches in each title.
 */
package com.evretor.photo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.evretor.photo.beans.DuoImage;
import com.evretor.photo.callback.JongCallback;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.subactivity.JongActivity;
import com.evretor.photo.task.jong.SearchTask;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.DensityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchActivity extends SherlockActivity implements OnClickListener, JongCallback {

	private EditText editText;
	private ImageView searchBtn;
	private LinearLayout leftLay, rightLay;
	private ProgressBar progressBar;
	/**
	 * Holds the last submitted text, which updateView needs to find the highlight; it is set
	 * before the task starts.
	 */
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.search);
		editText = (EditText) findViewById(R.id.search_key);
		searchBtn = (ImageView) findViewById(R.id.qd__login_btn);
		searchBtn.setOnClickListener(this);
		leftLay = (LinearLayout) findViewById(R.id.left_lay);
		rightLay = (LinearLayout) findViewById(R.id.right_lay);
		progressBar = (ProgressBar) findViewById(R.id.qd_splash_progress);
		// Stays hidden until a search starts.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Only the custom view is shown in the action bar. Unless its layout gives the inflated button
	 * one of the two ids handled in onClick, tapping it reaches the final else branch and goes
	 * back.
	 */
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		ImageButton itemBtn = (ImageButton) LayoutInflater.from(SearchActivity.this).inflate(R.layout.actionbar_lay3,
				null);
		itemBtn.setOnClickListener(this);
		actionBar.setCustomView(itemBtn);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SearchActivity.this.finish();
		// Called after finish() so that the closing uses the left-in and right-out animations.
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.qd__login_btn) {
			key = editText.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces still starts a
			// search.
			if (key.equals("")) {
				Toast.makeText(this, "请输入搜索的文字", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Shown before the task starts; updateView hides it again when results or a
					// failure come back.
					progressBar.setVisibility(View.VISIBLE);
					// The keyword is URL-encoded as UTF-8, so for example "a b" is sent as "a+b"
					// at the end of the URL.
					new SearchTask(this, this).execute(ConfigUtils.SERACH_URL
							+ URLEncoder.encode(key, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		} else if (v.getId() == R.id.qd_list_item_image) {
			AsyncImageView imageView = (AsyncImageView) v;
			// The tag is the DuoImage attached to this image in updateView.
			DuoImage duoImage = (DuoImage) imageView.getTag();
			Intent intent = new Intent();
			intent.setClass(SearchActivity.this, JongActivity.class);
			intent.putExtra(ConfigUtils.INTENT_TITLE, duoImage.getTitle());
			intent.putExtra(ConfigUtils.INTENT_HTML, duoImage.getHref());
			startActivity(intent);
			overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
		} else {
			this.onBackPressed();
		}

	}

	@Override
	public void updateView(List<DuoImage> duoImages) {
		// A null list is treated as a network failure and an empty list as no match. In both cases
		// the columns from the previous search stay as they were.
		progressBar.setVisibility(View.GONE);
		if (duoImages == null) {
			Toast.makeText(this, "网络不稳定", Toast.LENGTH_SHORT).show();
		} else {
			if (duoImages.size() == 0) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "没有搜索到，换个关键词试试吧！", Toast.LENGTH_SHORT).show();
			} else {
				// Both columns are cleared only when new results have arrived.
				leftLay.removeAllViews();
				rightLay.removeAllViews();
				// This one params object, with margins of 5 raw pixels, is shared by every card
				// and every title TextView.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 5;
				lp.rightMargin = 5;
				lp.topMargin = 5;
				lp.bottomMargin = 5;
				for (int i = 0; i < duoImages.size(); i++) {
					DuoImage duoImage = duoImages.get(i);
					LinearLayout layout =new LinearLayout(this);
					layout.setLayoutParams(lp);
					layout.setBackgroundResource(R.drawable.content_bg_selector);
					layout.setOrientation(LinearLayout.VERTICAL);
					AsyncImageView asyncImageView = new AsyncImageView(this);
					// The width fills the column; the height comes from the result's own height,
					// converted from dip to pixels.
					asyncImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							DensityUtil.dip2px(this, duoImage.getHeight())));
					asyncImageView.setCachePath(ConfigUtils.SMALL_CACHE);
					asyncImageView.setUrl(duoImage.getSrc());
					asyncImageView.setTag(duoImage);
					// The id and the tag together let onClick recognise a result image and read
					// its DuoImage.
					asyncImageView.setId(R.id.qd_list_item_image);
					asyncImageView.setOnClickListener(this);
					asyncImageView.setDefaultImageResource(R.drawable.empty_photo);
					asyncImageView.setPadding(5,5,5,5);
					asyncImageView.setScaleType(ScaleType.FIT_XY);
					TextView textView = new TextView(this);
					textView.setLayoutParams(lp);
					String result = duoImage.getTitle();
					// The span covers the keyword where it first stands in the title.
					int start = result.indexOf(key);
					// When the key is missing, start is -1 and end is key.length() - 1. For a
					// title "abc" and key "x" this gives start -1 and end 0, which the check below
					// rejects.
					int end = start + key.length();
					SpannableString sp = new SpannableString(duoImage.getTitle());
					// highlight the keyword only when it lies inside the title
					if (start >= 0 && end <= result.length()) {
						// SPAN_EXCLUSIVE_INCLUSIVE would extend the colour to text inserted at the
						// span's end, but the text is set once and not edited.
						sp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					textView.setText(sp);
					layout.addView(asyncImageView);
					layout.addView(textView);
					// Results alternate between columns: with five results, the left column gets
					// indices 0, 2 and 4 and the right gets 1 and 3.
					if (i % 2 == 0) {
						leftLay.addView(layout);
					} else {
						rightLay.addView(layout);
					}
				}
			}
		}
	}
}
