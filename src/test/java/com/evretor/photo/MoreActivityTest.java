/*
 * Tests MoreActivity, a grid of galleries from one category URL that is paged with next and
 * previous buttons. Its status button shows "current / total页" or a failure message. Each test
 * opens the activity with the inherited open helper, passing the title 更多, a category URL and a
 * site flag, and then waits on the status text instead of on fixed delays. tap sleeps past the
 * activity's tap window before clicking, while a plain performClick made right after creation or
 * right after an accepted tap is expected to be dropped.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evretor.photo.subactivity.ImageActivity;
import com.evretor.photo.subactivity.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTestCase {

	/**
	 * One category URL per site flag: the tests pair flag 0 with the first and flag 1 with the
	 * second.
	 */
	static final String QINGLIANG = "http://www.22mm.cc/mm/qingliang/", QINGCHUN = "http://www.mnsfz.com/h/qingchun/";

	static MoreActivity more(int flag, String url) {
		return open(MoreActivity.class, "更多", url, flag);
	}

	static String status(MoreActivity a) {
		return ((Button) a.findViewById(R.id.qd__login_btn)).getText().toString();
	}

	static void waitStatus(MoreActivity a, String status) throws Exception {
		waitFor(() -> status.equals(status(a)));
	}

	static GridView grid(MoreActivity a) {
		return (GridView) a.findViewById(R.id.image_girdView);
	}

	static String item(MoreActivity a, int i) {
		GridView grid = grid(a);
		// Builds a fresh row from the adapter instead of reading a child of the grid, so the text
		// can be read even if the grid has not laid out its rows.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.qd_list_item_textView))
				.getText().toString();
	}

	/** Taps after the 800 ms in which MoreActivity drops a tap following the last accepted one. */
	static void tap(MoreActivity a, int id) throws Exception {
		Thread.sleep(850);
		a.findViewById(id).performClick();
	}

	@Test
	public void pagesThroughCategoryAndOpensGallery() throws Exception {
		// Each row holds the site flag, the category URL, the prefix of each item name, and the
		// number that the second gallery's link ends in; for flag 0 that link is QINGLIANG +
		// "79.html".
		Object[][] sites = { { 0, QINGLIANG, "清凉美女", "79" }, { 1, QINGCHUN, "清纯私房", "142" } };
		for (Object[] s : sites) {
			MoreActivity a = more((Integer) s[0], (String) s[1]);
			waitStatus(a, "1 / 3页");
			assertEquals(20, grid(a).getAdapter().getCount());
			assertEquals(s[2] + "第1套", item(a, 0));
			tap(a, R.id.next_btn);
			waitStatus(a, "2 / 3页");
			// Twenty galleries per page, so page 2 starts with the 21st.
			assertEquals(s[2] + "第21套", item(a, 0));
			tap(a, R.id.prev_btn);
			waitStatus(a, "1 / 3页");
			assertEquals(s[2] + "第1套", item(a, 0));
			// A null view is enough here; position 1 selects the second gallery, which the started
			// intent must describe.
			grid(a).performItemClick(null, 1, 1);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(ImageActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(s[2] + "第2套", next.getStringExtra("title"));
			// The empty string makes the first + a string concatenation; two Object operands alone
			// would not compile.
			assertEquals(s[1] + "" + s[3] + ".html", next.getStringExtra("url"));
			// getIntExtra falls back to -1, so a missing flag extra fails this check.
			assertEquals(s[0], next.getIntExtra("flag", -1));
		}
	}

	@Test
	public void pagerDropsQuickTapsAndStopsAtBothEnds() throws Exception {
		MoreActivity a = more(0, QINGLIANG);
		a.findViewById(R.id.next_btn).performClick(); // at once after onCreate: dropped
		waitStatus(a, "1 / 3页");
		tap(a, R.id.prev_btn); // already on the first page
		// Prev on page 1 starts no load, so the progress view never appears.
		assertFalse(shown(a.findViewById(R.id.qd_splash_progress)));
		tap(a, R.id.next_btn);
		a.findViewById(R.id.next_btn).performClick(); // at once after an accepted tap: dropped
		waitStatus(a, "2 / 3页");
		tap(a, R.id.next_btn);
		waitStatus(a, "3 / 3页");
		// Three pages with 20, 20 and 5 items mean 45 galleries, so the last page runs from 41 to
		// 45.
		assertEquals(5, grid(a).getAdapter().getCount());
		assertEquals("清凉美女第41套", item(a, 0));
		tap(a, R.id.next_btn); // already on the last page
		assertFalse(shown(a.findViewById(R.id.qd_splash_progress)));
		assertEquals("3 / 3页", status(a));
	}

	@Test
	public void failedLoadSaysSorry() throws Exception {
		setOnline(false);
		MoreActivity offline = more(0, QINGLIANG);
		// A network failure ends in the same status as an HTTP error below, with the progress view
		// hidden.
		waitStatus(offline, "抱歉加载失败");
		assertFalse(shown(offline.findViewById(R.id.qd_splash_progress)));
		setOnline(true);
		MoreActivity missing = more(1, "http://www.mnsfz.com/h/nosuch/"); // the site answers 404
		waitStatus(missing, "抱歉加载失败");
		// The failed load leaves the grid's adapter empty.
		assertEquals(0, grid(missing).getAdapter().getCount());
	}
}
