/*
 * Shows one paginated grid of images with previous and next buttons, kept as a single shared
 * instance. The constructor inflates the layout, wires the buttons and grid, and starts an NHTask
 * for the index page with this object as its callback. updateGridView takes a loaded page's images
 * and its previous and next links, fills the adapter and decides which buttons may move. A button
 * click stores the target url in pageUrl before starting the next task, and updateGridView
 * compares against it to detect the last page.
 */
package com.evretor.photo.subview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.evretor.photo.IndexActivity;
import com.evretor.photo.R;
import com.evretor.photo.adapter.NHViewAdapter;
import com.evretor.photo.beans.MyImage;
import com.evretor.photo.callback.NHViewCallback;
import com.evretor.photo.subactivity.NHActivity;
import com.evretor.photo.task.nht.NHTask;
import com.evretor.photo.util.ConfigUtils;

import java.util.List;

public class NHView implements View.OnClickListener,NHViewCallback,AdapterView.OnItemClickListener{
	
	private  IndexActivity activity;
	private View view;
	private GridView gridView;
	// 上一页和下一页url
	private String prevPageUrl, nextPageUrl;
	private NHViewAdapter adapter;
	// 是否能前一页或后一页
	private boolean canNext, canPrev;
	/**
	 * Relative path; every request prefixes it, or a returned page link, with ConfigUtils.NHT.
	 */
	private final String indexURL = "/neihantu/index.html";
	// 正在加载的页面url
	private String pageUrl = indexURL;
	// 前一页和后一页按钮
	private Button nextBtn, prevBtn, textBtn;
	// 加载进度条
	private ProgressBar progressBar;
	private int currentPage;
	private long lastClickTime=0;
	/******************************************************************************/
	private static NHView nhView;
	/**
	 * Builds the view on the first call only; later calls return that same instance and ignore the
	 * activity they pass.
	 */
	public static NHView getInstance(IndexActivity activity){
		if(nhView==null){
			nhView=new NHView(activity);
		}
		return nhView;
	}
	/******************************************************************************/
	private NHView(IndexActivity activity){
		this.prevPageUrl="";
		this.nextPageUrl="";
		this.currentPage = 1;
		this.lastClickTime=0;
		this.activity=activity;
		this.view=LayoutInflater.from(activity).inflate(R.layout.more, null);
		progressBar = (ProgressBar) view .findViewById(R.id.qd_splash_progress);
		textBtn = (Button) view.findViewById(R.id.qd__login_btn);
		prevBtn = (Button) view.findViewById(R.id.prev_btn);
		nextBtn = (Button) view.findViewById(R.id.next_btn);
		prevBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		gridView = (GridView) view.findViewById(R.id.image_girdView);
		gridView.setNumColumns(2);
		// Keeps the sliding menu from taking touches that land on the grid as menu gestures.
		activity.getSlidingMenu().addIgnoredView(gridView);
		adapter = new NHViewAdapter(activity);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		new NHTask(this, activity).execute(ConfigUtils.NHT + indexURL);
		// Because the click clock starts here, a button press within 800 ms of construction is
		// dropped by onClick.
		lastClickTime=System.currentTimeMillis();
		
	}
	public View getView() {
		return view;
	}
	@Override
	public void onClick(View v) {
		
		long time=System.currentTimeMillis();
		long timeD=time-lastClickTime;
		// 忽略800毫秒内的重复点击
		if (0< timeD&& timeD < 800 ) {
			return;
		}
		lastClickTime=time;
		
		if (v.getId() == R.id.prev_btn) {
			if (canPrev) {
				// pageUrl must be set before the task runs so updateGridView can compare the
				// returned next link with the page that was asked for.
				pageUrl = prevPageUrl;
				new NHTask(this, activity).execute(ConfigUtils.NHT + prevPageUrl);
				progressBar.setVisibility(View.VISIBLE);
				textBtn.setText("正在加载...");
			}
		} else if (v.getId() == R.id.next_btn) {
			if (canNext) {
				pageUrl = nextPageUrl;
				new NHTask(this, activity).execute(ConfigUtils.NHT + nextPageUrl);
				progressBar.setVisibility(View.VISIBLE);
				textBtn.setText("正在加载...");
			}
		}

	}
	@Override
	public void updateGridView(List<MyImage> result, String prevPageUrl, String nextUrl) {
		progressBar.setVisibility(View.INVISIBLE);
		// On failure, canNext, canPrev and both links keep their old values, so the buttons still
		// move relative to the last page that loaded.
		if (result == null || result.size() == 0) {
			textBtn.setText("抱歉加载失败");
		} else {
			// A next link equal to the loaded page's own url means this is the last page, so the
			// page number is that link's number. Otherwise the page number is the link's number
			// minus 1. For example, a link "list_3.html" gives page 2. All digits in the link are
			// joined into one number.
			if(pageUrl.equals(nextUrl)){
				this.canNext=false;
				currentPage=Integer.parseInt(nextUrl.replaceAll("[^\\d]*", ""));
			}else{
				this.canNext=true;
				currentPage=Integer.parseInt(nextUrl.replaceAll("[^\\d]*", ""))-1;
			}
			// Moving back is allowed from page 2 on; page 1 gives false.
			this.canPrev=(currentPage-1)>=1;
			this.prevPageUrl=prevPageUrl;
			this.nextPageUrl=nextUrl;
			adapter.setImageList(result);
			adapter.notifyDataSetChanged();
			textBtn.setText("第" +currentPage + "页");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes straight into the adapter's current list, which holds the last
		// page that loaded.
		MyImage image = adapter.getImageList().get(position);
		
		Intent intent = new Intent(activity, NHActivity.class);
		intent.putExtra(ConfigUtils.INTENT_TITLE, image.getTitle());
		intent.putExtra(ConfigUtils.INTENT_HTML, image.getHref());
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_in,
				R.anim.animation_out);

	}

}
