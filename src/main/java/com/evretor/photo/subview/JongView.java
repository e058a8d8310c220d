/*
 * Loads one page of image items from a URL and lays them out in two columns, with previous and
 * next buttons for paging and a retry image for failed loads. The constructor inflates the layout
 * and starts a JongTask for page 0. Each accepted click on retry, previous or next starts another
 * task, which reports back through updateView as the JongCallback. Items built there carry their
 * DuoImage as a tag, so clicking an image opens JongActivity with that item's title and link. The
 * page index offset is shared by onClick and updateView, which rolls it back when a page comes
 * back empty.
 */
package com.evretor.photo.subview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evretor.photo.IndexActivity;
import com.evretor.photo.R;
import com.evretor.photo.beans.DuoImage;
import com.evretor.photo.callback.JongCallback;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.subactivity.JongActivity;
import com.evretor.photo.task.jong.JongTask;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.DensityUtil;

import java.util.List;

/**
 * 一级子视图
 * 
 */
public class JongView implements OnClickListener, JongCallback {

	protected ProgressBar progressBar;
	protected ImageView errorImageView;
	protected IndexActivity activity;// 主界面活动器

	private LinearLayout leftLay;// 左布局
	private LinearLayout rightLay;// 右布局

	private LinearLayout prevBtn;// 上一页按钮
	private LinearLayout nextBtn;// 下一页按钮

	/**
	 * Zero-based page index; requests send offset times 30, so page 2 asks for offset=60.
	 */
	protected int offset = 0;// 页码

	private String url;// 超链接
	/**
	 * Time of the last click that was acted on; ignored clicks do not update it.
	 */
	private long lastClickTime = 0;
	private View view;

	public JongView(IndexActivity activity, String url) {
		this.activity = activity;
		this.url = url;
		view = LayoutInflater.from(activity).inflate(R.layout.pull, null);

		leftLay = (LinearLayout) view.findViewById(R.id.left_lay);
		rightLay = (LinearLayout) view.findViewById(R.id.right_lay);
		progressBar = (ProgressBar) view.findViewById(R.id.qd_splash_progress);
		progressBar.setVisibility(View.VISIBLE);
		prevBtn = (LinearLayout) view.findViewById(R.id.prev_btn);
		nextBtn = (LinearLayout) view.findViewById(R.id.next_btn);

		prevBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		errorImageView = (ImageView) view.findViewById(R.id.loading_1);
		errorImageView.setVisibility(View.GONE);
		errorImageView.setOnClickListener(this);
		new JongTask(activity, this).execute(url + "?offset=" + offset);
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		// 800 毫秒内的重复点击忽略
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// Example: an accepted click at 1000 ms followed by one at 1500 ms gives timeD 500, so the
		// second is dropped; a difference of zero or below is let through.
		if (0 < timeD && timeD < 800) {
			return;
		}
		lastClickTime = currentTime;
		if (v.getId() == R.id.loading_1) {// 进度条图标
			errorImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Retry reloads the current page without changing offset.
			new JongTask(activity, this).execute(url + "?offset=" + offset * 30);
		} else if (v.getId() == R.id.prev_btn) {// 上一页按钮
			// On page 0 the previous button does nothing.
			if (offset - 1 >= 0) {
				offset--;
				errorImageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				new JongTask(activity, this).execute(url + "?offset="
						+ offset * 30);
			}
		} else if (v.getId() == R.id.next_btn) {
			// The index is raised before the load; if that page comes back empty, updateView
			// lowers it again.
			offset++;
			errorImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			new JongTask(activity, this).execute(url + "?offset=" + offset * 30);
		} else if (v.getId() == R.id.qd_list_item_image) {
			// The tag was set to the item's DuoImage in updateView, and the id set there routed
			// this click here.
			AsyncImageView imageView = (AsyncImageView) v;
			DuoImage duoImage = (DuoImage) imageView.getTag();
			Intent intent = new Intent();
			intent.setClass(activity, JongActivity.class);
			intent.putExtra(ConfigUtils.INTENT_TITLE, duoImage.getTitle());
			intent.putExtra(ConfigUtils.INTENT_HTML, duoImage.getHref());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_in,
					R.anim.animation_out);
		}
	}

	// 更新数据
	@Override
	public void updateView(List<DuoImage> imageList) {
		progressBar.setVisibility(View.GONE);
		// Null means the load failed; the retry image is shown and the columns keep their current
		// items.
		if (imageList == null) {
			errorImageView.setVisibility(View.VISIBLE);
		} else {
			// An empty page keeps the current items on screen, shows a toast and steps the page
			// number back to theirs.
			if (imageList.size() == 0) {
				if (offset > 0) {
					offset--;
				}
				progressBar.setVisibility(View.GONE);
				errorImageView.setVisibility(View.GONE);
				Toast.makeText(activity, "没有更多的数据了...", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Old items are removed only once a non-empty page has arrived.
				leftLay.removeAllViews();
				rightLay.removeAllViews();
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// These margins are raw pixels, unlike the image height below, which goes through
				// DensityUtil.dip2px.
				itemParams.leftMargin = 5;
				itemParams.rightMargin = 5;
				itemParams.topMargin = 5;
				itemParams.bottomMargin = 5;
				for (int i = 0; i < imageList.size(); i++) {
					DuoImage duoImage = imageList.get(i);
					LinearLayout itemLay = new LinearLayout(activity);
					itemLay.setLayoutParams(itemParams);
					itemLay.setBackgroundResource(R.drawable.content_bg_selector);
					itemLay.setOrientation(LinearLayout.VERTICAL);

					AsyncImageView asyncImageView = new AsyncImageView(activity);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							DensityUtil.dip2px(activity, duoImage.getHeight()));
					asyncImageView.setLayoutParams(layoutParams);
					asyncImageView.setCachePath(ConfigUtils.SMALL_CACHE);
					asyncImageView.setUrl(duoImage.getSrc());
					// The tag and the id together let onClick recognise this view and find its
					// item.
					asyncImageView.setTag(duoImage);
					asyncImageView.setId(R.id.qd_list_item_image);
					asyncImageView.setOnClickListener(this);
					asyncImageView
							.setDefaultImageResource(R.drawable.empty_photo);
					asyncImageView.setPadding(5, 5, 5, 5);
					asyncImageView
							.setScaleType(ImageView.ScaleType.FIT_XY);

					TextView textView = new TextView(activity);
					textView.setLayoutParams(itemParams);
					textView.setText(duoImage.getTitle());

					itemLay.addView(asyncImageView);
					itemLay.addView(textView);

					// Items alternate between columns by index: with five items, indices 0, 2 and
					// 4 go left and 1 and 3 go right.
					if (i % 2 == 0) {
						leftLay.addView(itemLay);
					} else {
						rightLay.addView(itemLay);
					}
				}
			}
		}
	}

}
