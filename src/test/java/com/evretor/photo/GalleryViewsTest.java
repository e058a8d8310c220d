/*
 * Drives IndexActivity's menu to rows 12 and 13 and checks the page each shows: the carousel's
 * slide count and first title, four rows of six covers, the intents that covers and more buttons
 * start, the carousel's five-second step, and the header and row retry pictures. Activities and
 * pages come from StartTest, and each test awaits loading through waitFor until the fourth row is
 * filled.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evretor.photo.callback.ItemImageCallback;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.subactivity.ImageActivity;
import com.evretor.photo.subactivity.MoreActivity;
import com.evretor.photo.subview.MMView;
import com.evretor.photo.subview.MNSFZView;
import com.evretor.photo.view.LoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MM档案 (menu row 12, MMView, www.22mm.cc) and MM明星范 (row 13, MNSFZView, www.mnsfz.com). */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewsTest extends AppTestCase {

	/**
	 * Row containers in screen order; row(page, i) indexes this array.
	 */
	static final int[] ROWS = { R.id.gallery_1, R.id.gallery_2, R.id.gallery_3, R.id.gallery_4 };

	static IndexActivity open(int row) throws Exception {
		IndexActivity a = StartTest.start();
		ListView list = StartTest.menu(a);
		// Position and id both carry the row number, and the idle runs whatever the click posts.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static ViewGroup row(View page, int i) {
		return page.findViewById(ROWS[i]);
	}

	static String title(View page) {
		return ((TextView) page.findViewById(R.id.index_pic_title)).getText().toString();
	}

	/**
	 * The flag default of -1 makes a missing extra fail wherever 0 or 1 is expected.
	 */
	static void assertOpens(IndexActivity a, View tapped, Class<?> type, String title, String url, int flag) {
		assertTrue(tapped.performClick());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		assertEquals(title, next.getStringExtra("title"));
		assertEquals(url, next.getStringExtra("url"));
		assertEquals(flag, next.getIntExtra("flag", -1));
	}

	@Test
	public void mmShowsCarouselThatMovesEveryFiveSecondsAndRowsThatOpenGalleries() throws Exception {
		IndexActivity a = open(12);
		// Start of the five-second window that the later sleep measures from.
		long opened = System.currentTimeMillis();
		View page = StartTest.page(a);
		waitFor(() -> row(page, 3).getChildCount() > 0);
		ViewPager pager = page.findViewById(R.id.index_viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(shown(page.findViewById(R.id.index_indicator)));
		assertEquals(0, pager.getCurrentItem());
		assertEquals("清凉美女第1套", title(page));
		for (int i = 0; i < 4; i++) {
			// Each row here holds six covers plus a more button, unlike row 0 of the other site.
			assertEquals(6, find(row(page, i), AsyncImageView.class).size());
			assertNotNull(row(page, i).findViewById(R.id.moreImageView));
		}
		assertOpens(a, find(row(page, 0), AsyncImageView.class).get(0), ImageActivity.class, "清凉美女第1套",
				"http://www.22mm.cc/mm/qingliang/78.html", 0);
		assertOpens(a, row(page, 1).findViewById(R.id.moreImageView), MoreActivity.class, "惊艳美女",
				"http://www.22mm.cc/mm/jingyan/", 0);
		// Sleeps until 5.5 s after opening, half a second past one step and well before a second
		// step, then idles so the posted step runs; the pager should then be on slide 1.
		Thread.sleep(Math.max(0, opened + 5500 - System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("惊艳美女第1套", title(page));
	}

	@Test
	public void carouselsShownAgainStepOncePerFiveSeconds() throws Exception {
		IndexActivity a = open(12);
		View mm = StartTest.page(a);
		ListView list = StartTest.menu(a);
		// Switching to row 13 and back shows each page more than once; each page must still step
		// only one slide within the window.
		list.performItemClick(list.getChildAt(13), 13, 13);
		View mnsfz = StartTest.page(a);
		list.performItemClick(list.getChildAt(12), 12, 12);
		list.performItemClick(list.getChildAt(13), 13, 13);
		long shown = System.currentTimeMillis();
		waitFor(() -> row(mm, 3).getChildCount() > 0 && row(mnsfz, 3).getChildCount() > 0);
		// After 5.5 s a single step gives item 1; item 2 or higher would mean more than one step
		// ran.
		Thread.sleep(Math.max(0, shown + 5500 - System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) mm.findViewById(R.id.index_viewPager)).getCurrentItem());
		assertEquals(1, ((ViewPager) mnsfz.findViewById(R.id.index_viewPager)).getCurrentItem());
	}

	@Test
	public void mnsfzShowsCarouselAndRowsThatOpenGalleries() throws Exception {
		IndexActivity a = open(13);
		View page = StartTest.page(a);
		waitFor(() -> row(page, 3).getChildCount() > 0);
		// Three slides here, against four on the other site.
		assertEquals(3, ((ViewPager) page.findViewById(R.id.index_viewPager)).getAdapter().getCount());
		assertEquals("清纯私房第1套", title(page));
		assertNull(row(page, 0).findViewById(R.id.moreImageView));
		for (int i = 0; i < 4; i++) {
			assertEquals(6, find(row(page, i), AsyncImageView.class).size());
			// Row 0 has no more button, so it has six children; the other rows add one to their
			// six covers.
			assertEquals(i == 0 ? 6 : 7, row(page, i).getChildCount());
		}
		// Flag 1 marks this site's galleries, against 0 for the other site.
		assertOpens(a, find(row(page, 0), AsyncImageView.class).get(0), ImageActivity.class, "清纯私房第2套",
				"http://www.mnsfz.com/h/qingchun/142.html", 1);
		assertOpens(a, row(page, 1).findViewById(R.id.moreImageView), MoreActivity.class, "清纯私房",
				"http://www.mnsfz.com/h/qingchun/", 1);
	}

	@Test
	public void headerRetryPictureShowsOfflineAndReloadsOnTap() throws Exception {
		String[] firstSlides = { "清凉美女第1套", "清纯私房第1套" };
		for (int r = 12; r <= 13; r++) {
			IndexActivity a = StartTest.start();
			// Goes offline only after start, so the app itself started with a network.
			setOnline(false);
			ListView list = StartTest.menu(a);
			list.performItemClick(list.getChildAt(r), r, r);
			View page = StartTest.page(a);
			LoadView header = page.findViewById(R.id.loading_1);
			waitFor(() -> shown(header.getImageView()));
			assertFalse(shown(header.getProgressBar()));
			// While the header has failed, the carousel frame and the first scroll area stay
			// hidden.
			assertFalse(shown(page.findViewById(R.id.frameLayout)));
			assertFalse(shown(page.findViewById(R.id.scroll_1)));
			setOnline(true);
			// performClick returns true only when a listener took the tap, so this also checks
			// that the retry picture is wired.
			assertTrue(header.getImageView().performClick());
			assertTrue(shown(header.getProgressBar()));
			assertFalse(shown(header.getImageView()));
			waitFor(() -> row(page, 3).getChildCount() > 0);
			// Once the page has loaded, the whole header block is hidden, not just its picture.
			assertFalse(shown(header));
			assertEquals(firstSlides[r - 12], title(page));
		}
	}

	/** The fix: MNSFZView's row retry pictures get a click listener, so a tap reloads the rows as in MMView. */
	@Test
	public void rowRetryPictureReloadsRows() throws Exception {
		// Runs row 13 first, then row 12, each offline until the retry.
		for (int r = 13; r >= 12; r--) {
			setOnline(false);
			IndexActivity a = open(r);
			View page = StartTest.page(a);
			ItemImageCallback view = r == 12 ? MMView.getInstance(a) : MNSFZView.getInstance(a);
			view.updateImageView(null); // what the rows' task hands on when offline
			// loading_3 is the rows' loading block, which updateImageView(null) switched to its
			// retry picture.
			LoadView failed = page.findViewById(R.id.loading_3);
			ImageView retry = failed.getImageView();
			assertTrue(shown(retry));
			assertFalse(shown(failed.getProgressBar()));
			setOnline(true);
			assertTrue("row " + r + " retry picture takes taps", retry.performClick());
			waitFor(() -> row(page, 3).getChildCount() > 0);
			assertFalse(shown(failed));
			// After a successful load the second scroll area, which holds the rows, is shown.
			assertTrue(shown(page.findViewById(R.id.scroll_2)));
		}
	}
}
