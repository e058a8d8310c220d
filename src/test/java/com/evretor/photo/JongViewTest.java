/*
 * Drives the home screen's card page in Robolectric: it reads both columns back as text, pages
 * forward and back with the next and previous buttons, and checks that a card tap starts the
 * gallery activity with the card's title and link. The static helpers titles, tap, waitLoaded and
 * started are also used by the other test classes, so any change to them changes those tests too.
 * Each page turn goes through tap and then waitLoaded before the columns are read. The second test
 * starts offline and checks the retry picture and the dropping of quick taps.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evretor.photo.subactivity.JongActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JongViewTest extends AppTestCase {

	/** A column's card titles, top down, with the red part (if any) in brackets. */
	static List<String> titles(View root, int column) {
		List<String> titles = new ArrayList<String>();
		// Every TextView under the column becomes one entry, so the column must hold only card
		// titles as text views.
		for (TextView v : find(root.findViewById(column), TextView.class)) {
			// The builder copies only the characters; the spans are read from the original text
			// below.
			StringBuilder b = new StringBuilder(v.getText());
			if (v.getText() instanceof Spanned) {
				Spanned s = (Spanned) v.getText();
				for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
					// A foreground span in any colour other than red fails the test here instead
					// of being bracketed.
					assertEquals(Color.RED, span.getForegroundColor());
					// The closing bracket goes in first, at the span's end, so the start offset is
					// still right for the opening bracket: "每日美图精选" with red over offsets 2 to 4
					// becomes "每日[美图]精选".
					b.insert(s.getSpanEnd(span), ']').insert(s.getSpanStart(span), '[');
				}
			}
			titles.add(b.toString());
		}
		return titles;
	}

	/** Taps after the 800 ms in which the page views drop taps. */
	static void tap(View root, int id) throws Exception {
		// 850 ms leaves a 50 ms margin over the page's window.
		Thread.sleep(850);
		root.findViewById(id).performClick();
	}

	static void waitLoaded(View root) throws Exception {
		// A page counts as loaded once its splash progress view is no longer shown.
		waitFor(() -> !shown(root.findViewById(R.id.qd_splash_progress)));
	}

	static Intent started(Activity activity, Class<?> type) {
		// If the activity started nothing, next is null and the test fails with a
		// NullPointerException on the next line rather than an assertion message.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void pagesTwoColumnsOfCardsAndOpensAGallery() throws Exception {
		IndexActivity activity = StartTest.start();
		View page = StartTest.page(activity);
		// Cards are dealt alternately, the first card to the left column and the second to the
		// right, so a first page of 30 gives 15 to each column.
		waitFor(() -> titles(page, R.id.right_lay).size() == 15);
		assertEquals(15, titles(page, R.id.left_lay).size());
		assertEquals("今日囧图第1弹", titles(page, R.id.left_lay).get(0));
		assertEquals("今日囧图第2弹", titles(page, R.id.right_lay).get(0));
		// findViewById returns the first matching view in the tree, which is card 1's image, so
		// the gallery started is card 1's.
		page.findViewById(R.id.qd_list_item_image).performClick();
		Intent gallery = started(activity, JongActivity.class);
		assertEquals("今日囧图第1弹", gallery.getStringExtra("title"));
		assertEquals("http://tu.duowan.com/gallery/1.html", gallery.getStringExtra("url"));
		tap(page, R.id.next_btn);
		waitLoaded(page);
		// Page 2 holds only cards 31 to 35, still dealt alternately: the odd numbers go left and
		// the even ones right.
		assertEquals(Arrays.asList("今日囧图第31弹", "今日囧图第33弹", "今日囧图第35弹"), titles(page, R.id.left_lay));
		assertEquals(Arrays.asList("今日囧图第32弹", "今日囧图第34弹"), titles(page, R.id.right_lay));
		tap(page, R.id.prev_btn);
		waitLoaded(page);
		assertEquals("今日囧图第1弹", titles(page, R.id.left_lay).get(0));
		// From page 1, two next taps reach page 2 and then ask for a page past the last, which
		// shows a toast and keeps page 2's three left cards.
		tap(page, R.id.next_btn);
		waitLoaded(page);
		tap(page, R.id.next_btn);
		waitLoaded(page);
		assertEquals("没有更多的数据了...", ShadowToast.getTextOfLatestToast());
		assertEquals(3, titles(page, R.id.left_lay).size());
	}

	@Test
	public void failedLoadShowsRetryPictureWhoseTapReloadsAndQuickTapsAreDropped() throws Exception {
		setOnline(false);
		IndexActivity activity = StartTest.start();
		ListView menu = StartTest.menu(activity);
		// Starting offline opens another page (see StartTest), so tapping menu row 0 is what
		// brings up the card page whose load then fails.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		View page = StartTest.page(activity);
		waitLoaded(page);
		// The failed load leaves loading_1 visible as a retry picture and adds no cards.
		assertEquals(View.VISIBLE, page.findViewById(R.id.loading_1).getVisibility());
		assertEquals(0, titles(page, R.id.left_lay).size());
		setOnline(true);
		// The retry tap is the accepted tap that starts the window in which the next_btn click
		// below must be dropped.
		page.findViewById(R.id.loading_1).performClick();
		Thread.sleep(100); // a gap of 0 ms lets a tap through (the clock may go back)
		page.findViewById(R.id.next_btn).performClick(); // within 800 ms: dropped
		waitFor(() -> titles(page, R.id.left_lay).size() == 15);
		Thread.sleep(850); // time for page 2 to come, had the tap gone through
		// Runs the tasks still queued on the main looper, so a page-2 load would have put its
		// cards in place before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今日囧图第1弹", titles(page, R.id.left_lay).get(0));
		assertFalse(shown(page.findViewById(R.id.loading_1)));
	}
}
