/*
 * Builds a second shared screen, laid out like the 22mm index, with an auto-advancing carousel
 * above four thumbnail rows, filled by the mnsf tasks with this object as their callback. The
 * constructor starts the carousel load. A non-empty carousel result sets the adapter and starts
 * the row load. An empty or null result shows retry images whose clicks restart that load. getView
 * starts a scheduler whose runnable steps the shared currentItem index on its own thread and posts
 * to a Handler that moves the pager and indicator. Pages opened from this screen get flag 1, and
 * the first row has no more button.
 */
package com.evretor.photo.subview;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretor.photo.IndexActivity;
import com.evretor.photo.R;
import com.evretor.photo.adapter.IndexPageAdapter;
import com.evretor.photo.beans.MyImage;
import com.evretor.photo.beans.MyTag;
import com.evretor.photo.callback.ItemImageCallback;
import com.evretor.photo.callback.ViewPagerCallback;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.subactivity.ImageActivity;
import com.evretor.photo.subactivity.MoreActivity;
import com.evretor.photo.task.mnsf.ItemImageTask;
import com.evretor.photo.task.mnsf.ViewPagerTask;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.view.LoadView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MNSFZView implements ViewPager.OnPageChangeListener,ViewPagerCallback, ItemImageCallback, View.OnClickListener {
	private static MNSFZView mnsfzView;
	private View view;
	/**
	 * All child views are looked up once into fields. The frame and the scroll rows are added to
	 * the sliding menu's ignored views, so its swipe does not capture horizontal drags on them.
	 */
	private MNSFZView(IndexActivity indexActivity) {
		this.indexActivity = indexActivity;
		view = LayoutInflater.from(indexActivity).inflate(R.layout.mmsfz, null);
		loadHeaderView = (LoadView) view.findViewById(R.id.loading_1);
		frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
		indexActivity.getSlidingMenu().addIgnoredView(frameLayout);
		viewPager = (ViewPager) view.findViewById(R.id.index_viewPager);
		indicator = (CirclePageIndicator) view.findViewById(R.id.index_indicator);
		loadHeaderView.getImageView().setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.index_pic_title);
		galleries[0] = (LinearLayout) view.findViewById(R.id.gallery_1);
		galleries[1] = (LinearLayout) view.findViewById(R.id.gallery_2);
		galleries[2] = (LinearLayout) view.findViewById(R.id.gallery_3);
		galleries[3] = (LinearLayout) view.findViewById(R.id.gallery_4);
		scrollViews[0] =  (HorizontalScrollView) view.findViewById(R.id.scroll_1);
		scrollViews[1] =  (HorizontalScrollView) view.findViewById(R.id.scroll_2);
		scrollViews[2] =  (HorizontalScrollView) view.findViewById(R.id.scroll_3);
		scrollViews[3] =  (HorizontalScrollView) view.findViewById(R.id.scroll_4);
		indexActivity.getSlidingMenu().addIgnoredView(scrollViews[0]);
		indexActivity.getSlidingMenu().addIgnoredView(scrollViews[1]);
		indexActivity.getSlidingMenu().addIgnoredView(scrollViews[2]);
		indexActivity.getSlidingMenu().addIgnoredView(scrollViews[3]);
		loadViews[0] = (LoadView) view.findViewById(R.id.loading_2);
		loadViews[1] = (LoadView) view.findViewById(R.id.loading_3);
		loadViews[2] = (LoadView) view.findViewById(R.id.loading_4);
		loadViews[3] = (LoadView) view.findViewById(R.id.loading_5);
		// Started after every field is assigned, so the callbacks find all their views.
		new ViewPagerTask(this,indexActivity).execute();
	}
	/**
	 * Creates the instance on the first call only; later calls ignore the activity they pass.
	 * There is no locking, so calls must come from one thread.
	 */
	public static MNSFZView getInstance(IndexActivity indexActivity){
		if(mnsfzView == null){
			mnsfzView = new MNSFZView(indexActivity);
		}
		return mnsfzView;
	}
	
	/**
	 * Only the scheduler from the latest getView call is kept here.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Every call stops the scheduler of the call before and starts a new one, which advances the
	 * carousel 5 s after the call, then 5 s after each of its runs finishes.
	 */
	public View getView(){
		if(scheduledExecutorService != null){
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerRunable(), 5, 5, TimeUnit.SECONDS);
		return view;
	}
	
	private IndexActivity indexActivity;
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	private LoadView loadHeaderView;
	private FrameLayout frameLayout;
	private TextView title;
	
	/**
	 * Slot i of each array belongs to row i: container, scroll view and loading placeholder.
	 */
	private LinearLayout[] galleries = new LinearLayout[4];
	private HorizontalScrollView[] scrollViews = new HorizontalScrollView[4];
	private LoadView[] loadViews = new LoadView[4];
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps currentItem equal to the shown page after a swipe or a handler step, so automatic
	 * advancing resumes from there. imageList is assigned before this listener is registered.
	 */
	@Override
	public void onPageSelected(int position) {
		title.setText(imageList.get(position).getTitle());
		currentItem = position;
	}

	/**
	 * Shared between updateViewPagerImage and the scheduler thread's runnable, hence volatile.
	 */
	private volatile List<MyImage> imageList;
	@Override
	public void updateViewPagerImage(List<MyImage> imageList) {
		if(imageList != null && imageList.size() != 0){
			loadHeaderView.setVisibility(View.GONE);
			frameLayout.setVisibility(View.VISIBLE);
			this.imageList = imageList;
			IndexPageAdapter indexPageAdapter=new IndexPageAdapter(indexActivity);
			indexPageAdapter.setImageList(this.imageList);
			// Flag 1 marks this screen; onClick passes the same value as INTENT_FLAG.
			indexPageAdapter.setFlag(1);
			// Set directly for page 0, since no page change fires when the adapter is first
			// installed.
			title.setText(this.imageList.get(0).getTitle());
			viewPager.setAdapter(indexPageAdapter);
			indicator.setViewPager(viewPager);
			indicator.setOnPageChangeListener(this);
			// Rows are requested only after the carousel succeeded.
			new ItemImageTask(this,indexActivity).execute();
		}else{
			// Empty or null: the progress bar gives way to the retry image, and this object is
			// registered again as its click listener.
			loadHeaderView.getProgressBar().setVisibility(View.GONE);
			loadHeaderView.getImageView().setVisibility(View.VISIBLE);
			loadHeaderView.getImageView().setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.index_imageView){
			// Carousel retry: spinner shown, retry image hidden, load restarted with the task
			// class the constructor uses.
			loadHeaderView.getProgressBar().setVisibility(View.VISIBLE);
			loadHeaderView.getImageView().setVisibility(View.GONE);
			new ViewPagerTask(this, indexActivity).execute();
		}else if(v.getId() == R.id.asyncImageView){
			// Thumbnail: the MyTag set in updateImageView supplies the title and page URL for
			// ImageActivity.
			AsyncImageView asyncImageView = (AsyncImageView) v;
			MyTag myTag = (MyTag) asyncImageView.getTag();
			Intent intent = new Intent();
			intent.setClass(indexActivity, ImageActivity.class);
			intent.putExtra(ConfigUtils.INTENT_TITLE, myTag.getTitle());
			intent.putExtra(ConfigUtils.INTENT_HTML, myTag.getUrl());
			intent.putExtra(ConfigUtils.INTENT_FLAG, 1);
			indexActivity.startActivity(intent);
			indexActivity.overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
		}else if(v.getId() == R.id.moreImageView){
			// More button: its tag supplies the row's SUBPROJECT2 title and more URL for
			// MoreActivity.
			ImageView imageView = (ImageView) v;
			MyTag myTag = (MyTag) imageView.getTag();
			Intent intent = new Intent();
			intent.setClass(indexActivity, MoreActivity.class);
			intent.putExtra(ConfigUtils.INTENT_TITLE, myTag.getTitle());
			intent.putExtra(ConfigUtils.INTENT_HTML, myTag.getUrl());
			intent.putExtra(ConfigUtils.INTENT_FLAG, 1);
			indexActivity.startActivity(intent);
			indexActivity.overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
		}else{
			// Any other id, such as a row's retry image unless it carries one of the ids above,
			// reloads the rows.
			new ItemImageTask(this,indexActivity).execute();
		}
		
	}
	
	@Override
	public void updateImageView(Map<Integer, List<MyImage>> imageList) {
		if(imageList != null && imageList.size() != 0){
			for(int j =0 ;j<loadViews.length; j++){
				loadViews[j].setVisibility(View.GONE);
				scrollViews[j].setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < imageList.size(); i++) {
				List<MyImage> list = imageList.get(i);
				for(int k=0;k<list.size();k++){
					MyImage artImage = list.get(k);
					// The wrapper's 10 px left and right margins add up to a 20 px gap between
					// neighbouring thumbnails.
					LinearLayout linearLayout = new LinearLayout(indexActivity);
					LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					linearLayoutParams.leftMargin=10;
					linearLayoutParams.rightMargin=10;
					linearLayout.setLayoutParams(linearLayoutParams);
					linearLayout.setPadding(5,5,5,5);//设置控件内部上下左右内边距
					linearLayout.setBackgroundResource(R.drawable.content_bg_selector);
					AsyncImageView imageView = new AsyncImageView(indexActivity);
					imageView.setId(R.id.asyncImageView);
					imageView.setCachePath(ConfigUtils.SMALL_CACHE);
					imageView.setUrl(artImage.getSrc());
					// The image is 300 px wide and stretched by FIT_XY to fill that box.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(300,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setDefaultImageResource(R.drawable.empty_photo);
					imageView.setPadding(15, 15, 15, 15);
					// onClick reads the title and the href stored here, not the image source URL.
					MyTag myTag = new MyTag();
					myTag.setTitle(artImage.getTitle());
					myTag.setUrl(artImage.getHref());
					imageView.setTag(myTag);
					imageView.setOnClickListener(this);
					linearLayout.addView(imageView);
					// Appended after any earlier children; nothing clears the row first.
					galleries[i].addView(linearLayout);
				}
				//更多
				if(i!=0){
					ImageView more = new ImageView(indexActivity);
					LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
					more.setImageResource(R.drawable.social_publish_more);
					more.setPadding(15, 15, 15, 15);
					more.setLayoutParams(imageLayoutParams);
					MyTag myTag = new MyTag();
					myTag.setTitle(ConfigUtils.SUBPROJECT2[i-1]);
					myTag.setUrl(ConfigUtils.MNSFZ_MORE_[i-1]);
					more.setTag(myTag);
					more.setId(R.id.moreImageView);
					more.setOnClickListener(this);
					galleries[i].addView(more);
				}
			}
		}else{
			// Every row swaps its spinner for the retry image, whose click reloads the rows.
			for(LoadView lv : loadViews){
				lv.getProgressBar().setVisibility(View.GONE);
				lv.getImageView().setVisibility(View.VISIBLE);
				lv.getImageView().setOnClickListener(this);
			}
		}
	}
	/**
	 * Handler
	 */
	private volatile int currentItem;
	/**
	 * Tied to the looper of the thread that builds this object; it runs the view changes the
	 * scheduler thread may not make.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only message 0 is ever sent, by ViewPagerRunable.
			if(msg.what == 0){
				viewPager.setCurrentItem(currentItem);
				indicator.setCurrentItem(currentItem);
			}
		};
	};
	/**
	 * 
	 * @Description:ViewPager和圆点都动 每5秒
	 */
	private class ViewPagerRunable implements Runnable {
		@Override
		public void run() {
			// images not loaded yet: skip this tick instead of killing the schedule
			if(imageList == null || imageList.isEmpty()){
				return;
			}
			// Wraps at the list size: with 4 images, currentItem 3 becomes 4, then 0.
			currentItem = currentItem + 1;
			if(currentItem >= imageList.size()){
				currentItem = 0;
			}
			// The page change itself happens in the handler.
			handler.sendEmptyMessage(0);
		}
	}
	
	
}
