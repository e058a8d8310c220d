/*
 * Runs the main screen: a sliding left menu whose row selections swap one content view into the
 * container below the title. onCreate builds the menu fragment and gives it LeftAdapter as both
 * its list adapter and its adapter listener, with this activity as the activity listener. It then
 * opens position 0, or position 14 when no network is found. onItemClick closes or opens the menu,
 * sets the title from the adapter and replaces the container's content. Back needs two presses
 * within 2000 ms to exit, tracked by isBackPressed and a delayed Handler message; onDestroy closes
 * the database and ends the process.
 */
package com.evretor.photo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evretor.photo.adapter.LeftAdapter;
import com.evretor.photo.db.DBService;
import com.evretor.photo.sliding.fragment.LeftMenuFragment;
import com.evretor.photo.subview.BZView;
import com.evretor.photo.subview.CacheView;
import com.evretor.photo.subview.CoolView;
import com.evretor.photo.subview.CosView;
import com.evretor.photo.subview.DownLoadView;
import com.evretor.photo.subview.DuanziView;
import com.evretor.photo.subview.GodReplyView;
import com.evretor.photo.subview.JJokeView;
import com.evretor.photo.subview.MMView;
import com.evretor.photo.subview.MNSFZView;
import com.evretor.photo.subview.NHView;
import com.evretor.photo.subview.QiquView;
import com.evretor.photo.subview.StarJongView;
import com.evretor.photo.subview.TodayJongView;
import com.evretor.photo.subview.TuCaoJongTuView;
import com.evretor.photo.subview.WuPinNews;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.NetworkUtil;

public class IndexActivity extends SlidingActivity implements LeftMenuFragment.OnItemClickListener {

	/**
	 * Supplies both the menu rows and the title text, so the positions used in onItemClick must
	 * match the order of its string array.
	 */
	private LeftAdapter leftAdapter;
	private LinearLayout container;
	private LinearLayout.LayoutParams lp;
	/**
	 * True only during the two-second window after a first back press; the handler clears it when
	 * message 1 arrives.
	 */
	private boolean isBackPressed ;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				isBackPressed = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.home);
		LeftMenuFragment left = new LeftMenuFragment();
		leftAdapter = new LeftAdapter(IndexActivity.this);
		left.setListAdapter(leftAdapter);
		left.setActivityListener(IndexActivity.this);
		// The offline branch below reaches the adapter through getAdpaterListener() to move the
		// row highlight.
		left.setAdpaterListener(leftAdapter);
		getSlidingMenu().setMenu(R.layout.left_fragment);
		// commit() is asynchronous, so the fragment is attached after onCreate has finished, not
		// at this line.
		getSupportFragmentManager().beginTransaction().replace(R.id.left_frame, left).commit();
		// The same full-size params object is reused for every content view that onItemClick adds.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		container = (LinearLayout) findViewById(R.id.homeLayout);
		container.removeAllViews();
		// With a network, the first menu entry opens. Without one, row 14 is marked as selected
		// and its content is shown.
		if (NetworkUtil.IsNetworkAvailble(IndexActivity.this)) {
			// No highlight call is needed here because LeftAdapter starts with row 0 already
			// marked.
			onItemClick(0);
		} else {
			Toast.makeText(IndexActivity.this, "网络状态不稳定", Toast.LENGTH_SHORT).show();
			left.getAdpaterListener().onItemClick(14);
			this.onItemClick(14);
		}
	}

	@Override
	public void onItemClick(int position) {
		// Runs for every selection, including the two calls made from onCreate.
		getSlidingMenu().toggle();
		// getItemText indexes the string array directly, so a position at or past its length
		// throws here, before the switch runs.
		getTitleTextView().setText(leftAdapter.getItemText(position));
		// If a getInstance call returns a view that is already shown, clearing detaches it first;
		// addView would otherwise throw because the view still has a parent.
		container.removeAllViews();
		// Some content views take a ConfigUtils constant along with the context, while others take
		// only the context.
		switch (position) {
		case 0:// 今 日 囧 图
			container.addView(TodayJongView.getInstance(this, ConfigUtils.TODAYJONG).getView(), lp);
			break;
		case 1: // 无 聊 囧 图
			container.addView(WuPinNews.getInstance(this, ConfigUtils.WUPINNEWS).getView(), lp);
			break;
		case 2:// 内 涵 囧 图
			container.addView(NHView.getInstance(this).getView(), lp);
			break;
		case 3:// 吐 槽 囧 图
			container.addView(TuCaoJongTuView.getInstance(this,ConfigUtils.TUCAOJONGTU).getView(), lp);
			break;
		case 4:// 明 星 囧 图
			container.addView(StarJongView.getInstance(this, ConfigUtils.STARJONG).getView(), lp);
			break;
		case 5:// 奇 趣 囧 图
			container.addView(QiquView.getInstance(this, ConfigUtils.QIQU).getView(), lp);
			break;
		case 6:// 段 子 手
			container.addView(DuanziView.getInstance(this, ConfigUtils.DUANZI).getView(), lp);
			break;
		case 7:// 酷 搞 囧 图
			container.addView(CoolView.getInstance(this, ConfigUtils.LENGZHISHI).getView(), lp);
			break;
		case 8:// 囧 囧 有 神
			container.addView(JJokeView.getInstance(this, ConfigUtils.JJOKE).getView(), lp);
			break;
		case 9:// 爆 照 漫 话
			container.addView(BZView.getInstance(this, ConfigUtils.BAOZHOUMANHUA).getView(), lp);
			break;
		case 10: // 神 回 复
			container.addView(GodReplyView.getInstance(this, ConfigUtils.GODREPLY).getView(), lp);
			break;
		case 11:// cos 秀
			container.addView(CosView.getInstance(this, ConfigUtils.MVCOS).getView(), lp);
			break;
		case 12:// MM 档 案
			container.addView(MMView.getInstance(this).getView(), lp);
			break;
		case 13:// MM 明 星 范
			container.addView(MNSFZView.getInstance(this).getView(), lp);
			break;
		case 14:// 我 的 收 藏
			container.addView(CacheView.getInstance(this).getView(), lp);
			break;
		case 15:// 设 备
			container.addView(DownLoadView.getInstance(this).getView(), lp);
			break;

		// Any other position leaves the container empty, even though the title was already set
		// above.
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		container.removeAllViews();
		// The database is closed before the process is killed, because killProcess ends everything
		// at once and no later cleanup runs.
		DBService.getInstance(this).closeDb();
		int pid = android.os.Process.myPid();
		// 该函数声明处于 android.os.Process 中
		android.os.Process.killProcess(pid);

	}

	@Override
	public void onBackPressed() {
		// A first press shows a hint, toggles the menu and schedules the reset; a second press
		// before the reset arrives finishes the activity.
		if (!isBackPressed ) {
			isBackPressed = true;
			Toast.makeText(this, "再按一次返回退出应用", Toast.LENGTH_SHORT).show();
			getSlidingMenu().toggle();
			// what = 1 is the only value handleMessage acts on; the delay sets the length of the
			// exit window.
			mHandler.sendEmptyMessageDelayed(1, 2000);
		} else {
			container.removeAllViews();
			this.finish();
		}
	}

}
