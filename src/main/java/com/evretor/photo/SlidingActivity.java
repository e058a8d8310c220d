/*
 * Builds the shared frame for screens that extend it: onCreate makes the SlidingMenu and swaps the
 * action bar for the actionbar_lay view, and setContentView then places the subclass layout inside
 * that menu. A subclass must call super.onCreate before its own setContentView, since slidingMenu
 * is null until then. Taps on the title button go through onClick to SearchActivity.
 */
package com.evretor.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Base of the home screen: its content sits in a SlidingMenu beside the left menu, and its action
 * bar (actionbar_lay) shows the page title and a button that opens SearchActivity.
 */
public class SlidingActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private SlidingMenu slidingMenu;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_lay, null);
		titleTextView = (TextView) view.findViewById(R.id.actionbar_title_text);
		view.findViewById(R.id.actionbar_title_btn).setOnClickListener(this);
		actionBar.setCustomView(view);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated against slidingMenu for its layout params but not attached; the
		// menu becomes the window content, so findViewById still finds the layout's views inside
		// it.
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		super.setContentView(slidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Subclasses write the page title here, since onCreate turns off the action bar's own title.
	 */
	public TextView getTitleTextView() {
		return titleTextView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_title_btn) {
			startActivity(new Intent(this, SearchActivity.class));
			overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
		}
	}
}
