/*
 * Opens ImageActivity for one gallery from each site, passing the flag 0 or 1 that selects the
 * site. It checks the counter in the custom action bar, the DigitProgressBar, the pager and the
 * error picture. Each case loops over both sites, going offline for the error path and back online
 * before the retry tap.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evretor.photo.subactivity.ImageActivity;
import com.evretor.photo.view.DigitProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest extends AppTestCase {

	/** 清凉美女第1套 (5 pictures) and 清纯私房第1套 (3 pictures) in the sites' stand-in. */
	static final String MM = "http://www.22mm.cc/mm/qingliang/78.html", MN = "http://www.mnsfz.com/h/qingchun/141.html";

	static ImageActivity gallery(int flag, String url) {
		return open(ImageActivity.class, "套图", url, flag);
	}

	static String count(ImageActivity a) {
		return ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_count_text)).getText()
				.toString();
	}

	@Test
	public void loadsEveryPageWithProgressThenPagesThroughPictures() throws Exception {
		// Each entry holds the flag, the url and the number of pictures.
		Object[][] galleries = { { 0, MM, 5 }, { 1, MN, 3 } };
		for (Object[] g : galleries) {
			int n = (Integer) g[2];
			ImageActivity a = gallery((Integer) g[0], (String) g[1]);
			DigitProgressBar bar = (DigitProgressBar) a.findViewById(R.id.qd_splash_progress);
			assertTrue(shown(bar));
			// The counter reads 0 / 0 until a gallery has loaded.
			assertEquals("0 / 0", count(a));
			waitFor(() -> ("1 / " + n).equals(count(a)));
			// The bar moves in integer steps of 100 / n: five pictures give 20 × 5 = 100, three
			// give 33 × 3 = 99.
			assertEquals(100 / n * n, bar.getProgress());
			assertFalse(shown(a.findViewById(R.id.relativeLayout)));
			ViewPager pager = (ViewPager) a.findViewById(R.id.index_viewPager);
			assertEquals(n, pager.getAdapter().getCount());
			pager.setCurrentItem(1);
			// Paging updates the counter at once, with no wait.
			assertEquals("2 / " + n, count(a));
		}
	}

	@Test
	public void failedLoadShowsErrorPictureWhoseTapRetries() throws Exception {
		Object[][] galleries = { { 0, MM, 5 }, { 1, MN, 3 } };
		for (Object[] g : galleries) {
			setOnline(false);
			ImageActivity a = gallery((Integer) g[0], (String) g[1]);
			View error = a.findViewById(R.id.index_imageView);
			waitFor(() -> shown(error));
			assertFalse(shown(a.findViewById(R.id.qd_splash_progress)));
			assertEquals("0 / 0", count(a));
			setOnline(true);
			assertTrue(error.performClick());
			waitFor(() -> ("1 / " + g[2]).equals(count(a)));
		}
		ImageActivity missing = gallery(1, "http://www.mnsfz.com/h/qingchun/9999.html"); // the site answers 404
		waitFor(() -> shown(missing.findViewById(R.id.index_imageView)));
		// A 404 leaves the counter at 0 / 0, just as being offline does.
		assertEquals("0 / 0", count(missing));
	}
}
