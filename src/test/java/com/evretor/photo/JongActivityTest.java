/*
 * Opens JongActivity on tu.duowan.com galleries and treats a non-null pager adapter as the sign
 * that loading is done. It checks the custom action bar's title and k / n counter, and the
 * per-picture caption, which joins the title and the position and is empty for pictures that have
 * none. It also checks the offline error picture, whose tap loads the gallery once the network is
 * back.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evretor.photo.subactivity.JongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JongActivityTest extends AppTestCase {

	/**
	 * Reads a TextView's text by id under any root; used for both the action bar and the window.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesThroughPicturesWithCaptionAndCounter() throws Exception {
		JongActivity a = open(JongActivity.class, "今日囧图第1弹", "http://tu.duowan.com/gallery/1.html");
		// The counter lives in the action bar's custom view and the caption in the window, so each
		// is searched from its own root.
		View bar = a.getSupportActionBar().getCustomView(), root = a.getWindow().getDecorView();
		ViewPager pager = (ViewPager) a.findViewById(R.id.index_viewPager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals("今日囧图第1弹", text(bar, R.id.actionbar_title_text));
		assertEquals("1 / 3", text(bar, R.id.actionbar_count_text));
		assertEquals(3, pager.getAdapter().getCount());
		// Caption format: the title, then （k/n） in full-width brackets, matching the counter.
		assertEquals("今日囧图第1弹（1/3）", text(root, R.id.index_pic_title));
		pager.setCurrentItem(1);
		assertEquals("2 / 3", text(bar, R.id.actionbar_count_text));
		assertEquals("今日囧图第1弹（2/3）", text(root, R.id.index_pic_title));
	}

	@Test
	public void picturesWithoutCaptionsShowNone() throws Exception {
		JongActivity a = open(JongActivity.class, "暴走漫画精选一", "http://tu.duowan.com/gallery/57.html");
		View bar = a.getSupportActionBar().getCustomView(), root = a.getWindow().getDecorView();
		ViewPager pager = (ViewPager) a.findViewById(R.id.index_viewPager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals("1 / 4", text(bar, R.id.actionbar_count_text));
		// The caption is empty, not just the title, and stays empty after paging.
		assertEquals("", text(root, R.id.index_pic_title));
		pager.setCurrentItem(2);
		assertEquals("3 / 4", text(bar, R.id.actionbar_count_text));
		assertEquals("", text(root, R.id.index_pic_title));
	}

	@Test
	public void offlineShowsErrorPictureWhoseTapLoadsOnceOnline() throws Exception {
		setOnline(false);
		JongActivity a = open(JongActivity.class, "今日囧图第2弹", "http://tu.duowan.com/gallery/2.html");
		View bar = a.getSupportActionBar().getCustomView();
		ViewPager pager = (ViewPager) a.findViewById(R.id.index_viewPager);
		waitFor(() -> shown(a.findViewById(R.id.index_imageView)));
		// Offline, no adapter is set at all and the counter stays 0 / 0.
		assertNull(pager.getAdapter());
		assertEquals("0 / 0", text(bar, R.id.actionbar_count_text));
		setOnline(true);
		a.findViewById(R.id.index_imageView).performClick();
		waitFor(() -> pager.getAdapter() != null);
		// Gallery 2 has four pictures, so the counter and the caption both start at 1 of 4.
		assertEquals("1 / 4", text(bar, R.id.actionbar_count_text));
		assertEquals("今日囧图第2弹（1/4）", text(a.getWindow().getDecorView(), R.id.index_pic_title));
	}
}
