/*
 * Shows a paged grid of gallery thumbnails with previous and next buttons and a page-status label.
 * The intent gives the base URL and a flag. Flag 0 loads pages with MoreImageTask and flag 1 with
 * MoreTask, passing the page URL and the page number as a string. Results arrive in
 * updateGridView. currentPage is the page being requested, shownPage is the page the grid actually
 * shows, and maxPage is the last reported page count. Tapping a thumbnail opens ImageActivity with
 * the same flag.
 */
package com.evretor.photo.subactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.evretor.photo.R;
import com.evretor.photo.adapter.GridViewAdapter;
import com.evretor.photo.beans.MyImage;
import com.evretor.photo.callback.GirdViewCallback;
import com.evretor.photo.task.mm.MoreImageTask;
import com.evretor.photo.task.mnsf.MoreTask;
import com.evretor.photo.util.ConfigUtils;

import java.util.List;

public class MoreActivity extends SherlockActivity implements View.OnClickListener,
		GirdViewCallback, AdapterView.OnItemClickListener {

	// 标题栏
	private TextView titleTextView;
	// girdView
	private GridView gridView;
	// 适配器
	private GridViewAdapter adpater;
	// 进度条
	private ProgressBar progressBar;
	// 状态文字
	private Button textBtn;
	// 上一页
	private Button prevBtn;
	// 下一页
	private Button nextBtn;
	// 当前页
	private int currentPage = 1;
	// 显示中的页
	private int shownPage = 1;
	// 最大页
	private int maxPage;
	// 页面地址
	private String url;
	// 来源标识
	private int flag;

	// 记录上一次点击事件
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.more);
		progressBar = (ProgressBar) findViewById(R.id.qd_splash_progress);
		textBtn = (Button) findViewById(R.id.qd__login_btn);
		prevBtn = (Button) findViewById(R.id.prev_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		prevBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.image_girdView);
		Intent intent = getIntent();
		titleTextView.setText(intent.getStringExtra(ConfigUtils.INTENT_TITLE));
		url = intent.getStringExtra(ConfigUtils.INTENT_HTML);
		flag = intent.getIntExtra(ConfigUtils.INTENT_FLAG, 0);
		adpater = new GridViewAdapter(this);
		gridView.setAdapter(adpater);
		gridView.setOnItemClickListener(this);
		// Page 1 is always loaded from the base URL itself.
		if (flag == 0)
			new MoreImageTask(this, this).execute(url, currentPage + "");
		else if (1 == flag)
			new MoreTask(this, this).execute(url, currentPage + "");
		// Because this is stamped at creation, a previous or next tap within 800 ms of opening the
		// screen is also ignored.
		lastClickTime = System.currentTimeMillis();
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
		String urll = "";
		if (v.getId() == R.id.actionbar_title_btn) {
			onBackPressed();
		} else {
			if (v.getId() == R.id.prev_btn) {
				// 处理不停的点击事件
				long time = System.currentTimeMillis();
				long timeD = time - lastClickTime;
				// Debounce: a tap less than 800 ms after the last accepted one is dropped. For
				// example, after a tap accepted at t=1000, a tap at 1500 (a gap of 500) is ignored
				// and one at 1900 (a gap of 900) goes through. A gap of zero or less is not
				// filtered.
				if (0 < timeD && timeD < 800)
					return;
				lastClickTime = time;
				// On the first page this does nothing and just keeps the page number at 1.
				if (currentPage <= 1) {
					currentPage = 1;
					return;
				}
				currentPage--;
				// Page 1 maps to the base URL and later pages to "index_N.html". Going back from
				// page 3 requests url + "index_2.html".
				if (currentPage == 1)
					urll = url;
				else
					urll = url + "index_" + currentPage + ".html";
			} else if (v.getId() == R.id.next_btn) {
				long time = System.currentTimeMillis();
				long timeD = time - lastClickTime;
				if (0 < timeD && timeD < 800)
					return;
				lastClickTime = time;
				// 已加载至最后一页
				if (currentPage == maxPage)
					return;
				// The page number moves ahead before the load finishes. updateGridView rolls it
				// back to shownPage if the load fails.
				currentPage++;
				urll = url + "index_" + currentPage + ".html";
			}
			progressBar.setVisibility(View.VISIBLE);
			textBtn.setText("正在加载...");
			if (flag == 0)
				new MoreImageTask(this, this).execute(urll, currentPage + "");
			else if (1 == flag)
				new MoreTask(this, this).execute(urll, currentPage + "");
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
	public void updateGridView(List<MyImage> images, int maxPage) {
		// INVISIBLE rather than GONE, so the bar still takes up its layout space.
		progressBar.setVisibility(View.INVISIBLE);
		if (images == null || images.size() == 0) {
			textBtn.setText("抱歉加载失败");
			// The grid keeps the page shown, so the page number goes back to it.
			currentPage = shownPage;
			return;
		}
		shownPage = currentPage;
		// A value of -1 means the task reported no page count, so the previous maximum is kept.
		if (maxPage != -1)
			this.maxPage = maxPage;
		adpater.setImageList(images);
		adpater.notifyDataSetChanged();
		// For example, "2 / 10页".
		textBtn.setText(currentPage + " / " + this.maxPage + "页");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(MoreActivity.this, ImageActivity.class);
		// The position indexes the list currently held by the adapter, which is the page on
		// screen.
		MyImage image = adpater.getImageList().get(position);
		intent.putExtra(ConfigUtils.INTENT_TITLE, image.getTitle());
		intent.putExtra(ConfigUtils.INTENT_HTML, image.getHref());
		// The flag is passed on so that ImageActivity picks the loader task that matches this
		// source.
		intent.putExtra(ConfigUtils.INTENT_FLAG, flag);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
	}

}
