/*
 * Stand-in for the SlidingMenu library, which no package registry here serves: a small working
 * sliding menu with only the members that the app calls. The menu view lies behind the content on
 * the left; toggle() shows or hides it by moving the content aside, and a horizontal swipe on the
 * content opens (rightwards) or closes (leftwards) it unless the swipe starts on an ignored view.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

	private View menu;
	private View content;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;
	private float downX, downY;
	private boolean ignoring, dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, this, false));
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
		addView(menu, 0, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		menu.setVisibility(isMenuShowing() ? VISIBLE : INVISIBLE);
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return content != null && content.getTranslationX() > 0;
	}

	/**
	 * Moves the content aside at once, with no animation, whereas the library's showMenu()
	 * animates the slide by default.
	 */
	public void showMenu() {
		if (menu != null && content != null) {
			menu.setVisibility(VISIBLE);
			content.setTranslationX(menu.getLayoutParams().width);
		}
	}

	public void showContent() {
		if (content != null) {
			content.setTranslationX(0);
		}
		if (menu != null) {
			menu.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Switches instantly in this stub; the library's toggle() animates the change unless told not
	 * to.
	 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	private boolean isIgnored(MotionEvent ev) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.isShown() && view.getGlobalVisibleRect(rect)
					&& rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			ignoring = isIgnored(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!ignoring && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !ignoring) {
			dragging = dragging || Math.abs(ev.getX() - downX) > touchSlop;
		} else if (action == MotionEvent.ACTION_UP && dragging) {
			if (ev.getX() > downX) {
				showMenu();
			} else {
				showContent();
			}
			dragging = false;
		}
		return true;
	}
}
