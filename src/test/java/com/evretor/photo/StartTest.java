/*
 * Tests the home screen IndexActivity and supplies helpers the other tests use. start builds the
 * activity and runs the main looper's pending tasks. menu, page and title give the sliding menu's
 * list, the current page view (the first child of homeLayout) and the bar title text.
 * highlightedRow finds the selected menu row by comparing one pixel of each row's background
 * bitmap with the same pixel of the pressed drawable. The tests check the start-up state online
 * and offline, menu selection, the back-button behaviour and the search button.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

	static IndexActivity start() throws Exception {
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Runs the tasks queued on the main looper during setup, so the first page is in place
		// before any test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static ListView menu(IndexActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	static String title(IndexActivity activity) {
		return activity.getTitleTextView().getText().toString();
	}

	static View page(IndexActivity activity) {
		return ((LinearLayout) activity.findViewById(R.id.homeLayout)).getChildAt(0);
	}

	/** The menu row drawn with the selected row's background. */
	static int highlightedRow(IndexActivity activity) {
		ListView list = menu(activity);
		// The pixel at (1, 1) of the pressed drawable is the reference colour, so both backgrounds
		// must be bitmap drawables.
		int pressed = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.listpage_pressed))
				.getBitmap().getPixel(1, 1);
		int selected = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter, so rows that are not on screen are checked as
			// well.
			View row = list.getAdapter().getView(i, null, list).findViewById(R.id.qd_list_item_relative);
			if (((BitmapDrawable) row.getBackground()).getBitmap().getPixel(1, 1) == pressed) {
				// A second match fails the test, so the result is one row or -1 for none.
				assertEquals("one highlighted row", -1, selected);
				selected = i;
			}
		}
		return selected;
	}

	@Test
	public void startsOnlineWithMenuAndFirstPage() throws Exception {
		IndexActivity activity = start();
		assertEquals("今 日 囧 图", title(activity));
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// Sixteen menu rows; the last, index 15, is 设 备.
		assertEquals(16, menu(activity).getAdapter().getCount());
		TextView last = (TextView) menu(activity).getAdapter().getView(15, null, menu(activity))
				.findViewById(R.id.qd_list_item_textView);
		assertEquals("设 备", last.getText().toString());
		assertEquals(0, highlightedRow(activity));
		assertNotNull(page(activity).findViewById(R.id.prev_btn));
	}

	@Test
	public void startsOfflineOnTheFavouritesPage() throws Exception {
		setOnline(false);
		IndexActivity activity = start();
		// Offline start shows a toast and switches to the favourites row, 14, instead of row 0.
		assertEquals("网络状态不稳定", ShadowToast.getTextOfLatestToast());
		assertEquals("我 的 收 藏", title(activity));
		assertNotNull(page(activity).findViewById(R.id.index_viewPager));
		assertEquals(14, highlightedRow(activity));
	}

	@Test
	public void menuRowTapHighlightsNamesAndShowsItsPage() throws Exception {
		IndexActivity activity = start();
		ListView list = menu(activity);
		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("内 涵 囧 图", title(activity));
		assertEquals(2, highlightedRow(activity));
		// Choosing a row also closes the sliding menu.
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertNotNull(page(activity).findViewById(R.id.image_girdView));
	}

	@Test
	public void backTogglesMenuThenExitsOnSecondPressWithinTwoSeconds() throws Exception {
		IndexActivity activity = start();
		// The menu shows at start, so the first press closes it and arms the exit with a toast.
		activity.onBackPressed();
		assertEquals("再按一次返回退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertFalse(activity.isFinishing());
		// Advances the main looper's clock 2.1 s, past the two-second window, so the next press
		// counts as a first press again and reopens the menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// This press comes right after the last one, within two seconds, so the activity finishes.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchButtonOpensSearch() throws Exception {
		IndexActivity activity = start();
		// The search button sits in the action bar's custom view, not in the activity's content.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_btn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
	}
}
