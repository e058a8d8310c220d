/*
 * Tests the grid section opened from the third menu row and paged with the status 第N页, and also
 * NHActivity, which shows one picture with a text title and can step to neighbouring pictures. It
 * reuses the tap, waitLoaded and started helpers from JongViewTest and text from JongActivityTest.
 * turn taps after the tap window and polls until the status is no longer 正在加载..., so it returns
 * the status after a load and also after a tap that starts no load.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.evretor.photo.adapter.GridViewAdapter;
import com.evretor.photo.subactivity.NHActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NHTest extends AppTestCase {

	static View openGrid(IndexActivity activity) {
		ListView menu = StartTest.menu(activity);
		// Row 2 is the menu row that StartTest shows opens this grid page.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		return StartTest.page(activity);
	}

	static String status(View page) {
		return ((Button) page.findViewById(R.id.qd__login_btn)).getText().toString();
	}

	/** Taps the page button and returns the page's status once loaded. */
	static String turn(View page, int button) throws Exception {
		JongViewTest.tap(page, button);
		// If the tap starts no load the condition already holds, so the old status comes back;
		// this is how the last-page test sees 第3页 twice.
		waitFor(() -> !status(page).equals("正在加载..."));
		return status(page);
	}

	static String item(GridView grid, int i) {
		// Reads the title from the adapter's data list rather than from a row view.
		return ((GridViewAdapter) grid.getAdapter()).getImageList().get(i).getTitle();
	}

	@Test
	public void gridPagesBothWaysAndOpensAPicture() throws Exception {
		IndexActivity activity = StartTest.start();
		View page = openGrid(activity);
		GridView grid = (GridView) page.findViewById(R.id.image_girdView);
		waitFor(() -> status(page).equals("第1页"));
		assertEquals(2, grid.getNumColumns());
		// Four items per page, laid out in two columns.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("老板的眼神", item(grid, 0));
		assertEquals("第2页", turn(page, R.id.next_btn));
		assertEquals("周末宅家实录", item(grid, 0));
		assertEquals("第1页", turn(page, R.id.prev_btn));
		assertEquals("老板的眼神", item(grid, 0));
		// Position 1 is the second item, whose picture page is numbered 68.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent picture = JongViewTest.started(activity, NHActivity.class);
		assertEquals("下班路上的风景", picture.getStringExtra("title"));
		assertEquals("http://www.jipinge.com/neihantu/68.html", picture.getStringExtra("url"));
	}

	@Test
	public void lastPageStopsNextUntilPrevPagesBack() throws Exception {
		View page = openGrid(StartTest.start());
		GridView grid = (GridView) page.findViewById(R.id.image_girdView);
		waitFor(() -> status(page).equals("第1页"));
		assertEquals("第2页", turn(page, R.id.next_btn));
		assertEquals("第3页", turn(page, R.id.next_btn));
		// Pages of 4, 4 and 3 items mean 11 items in all.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("第3页", turn(page, R.id.next_btn));
		// After stepping back from the last page, next works again, so reaching the end does not
		// disable the button for good.
		assertEquals("第2页", turn(page, R.id.prev_btn));
		assertEquals("第3页", turn(page, R.id.next_btn));
	}

	@Test
	public void pictureShowsTextTitleAndPictureStepsBothWaysAndZooms() throws Exception {
		NHActivity a = open(NHActivity.class, "老板的眼神", "http://www.jipinge.com/neihantu/67.html");
		View root = a.getWindow().getDecorView();
		View picture = a.findViewById(R.id.asyncImageView);
		JongViewTest.waitLoaded(root);
		assertEquals("这张图的内涵你看懂了吗？——老板的眼神", JongActivityTest.text(root, R.id.qd_list_item_textView));
		// The picture view's tag holds the URL of the picture it shows, and the tag changes with
		// each step.
		assertEquals("http://www.jipinge.com/pic/g67/1/500x500.jpg", picture.getTag());
		a.findViewById(R.id.prev_btn).performClick(); // the first picture's previous link is api.php: not followed
		// No load begins, so the progress view stays hidden.
		assertFalse(shown(a.findViewById(R.id.qd_splash_progress)));
		a.findViewById(R.id.next_btn).performClick();
		JongViewTest.waitLoaded(root);
		// A step also replaces the title in the action bar's custom view with the new picture's
		// title.
		assertEquals("下班路上的风景", JongActivityTest.text(a.getSupportActionBar().getCustomView(), R.id.actionbar_title_text));
		assertEquals("http://www.jipinge.com/pic/g68/1/640x800.jpg", picture.getTag());
		a.findViewById(R.id.prev_btn).performClick();
		JongViewTest.waitLoaded(root);
		assertEquals("http://www.jipinge.com/pic/g67/1/500x500.jpg", picture.getTag());
		picture.performClick();
		// Tapping the picture opens the zoom screen with the URL the view is showing.
		assertEquals(picture.getTag(), JongViewTest.started(a, ZoomImageActivity.class).getStringExtra("url"));
	}

	@Test
	public void offlineGridAndPictureShowFailureAndStayPut() throws Exception {
		setOnline(false);
		View page = openGrid(StartTest.start());
		waitFor(() -> status(page).equals("抱歉加载失败"));
		// Offline, the grid gets no items, and its status shows the failure message.
		assertEquals(0, ((GridView) page.findViewById(R.id.image_girdView)).getAdapter().getCount());
		NHActivity a = open(NHActivity.class, "老板的眼神", "http://www.jipinge.com/neihantu/67.html");
		JongViewTest.waitLoaded(a.getWindow().getDecorView());
		assertEquals("抱歉，加载失败！", ShadowToast.getTextOfLatestToast());
		// A failed picture load makes both step buttons unclickable, so they cannot start loads
		// from an empty page.
		assertFalse(a.findViewById(R.id.next_btn).isClickable());
		assertFalse(a.findViewById(R.id.prev_btn).isClickable());
	}
}
