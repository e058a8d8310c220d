/*
 * Tests the search screen. search types a keyword into search_key, presses the button and waits
 * for the progress view to hide. Results are read with JongViewTest.titles, which brackets red
 * text, so each bracket pair shows exactly which characters were highlighted. The second test
 * checks the toasts for an empty keyword, a keyword with no results and a search made offline.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evretor.photo.beans.DuoImage;
import com.evretor.photo.subactivity.JongActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestCase {

	static void search(SearchActivity a, String key) throws Exception {
		((EditText) a.findViewById(R.id.search_key)).setText(key);
		a.findViewById(R.id.qd__login_btn).performClick();
		JongViewTest.waitLoaded(a.getWindow().getDecorView());
	}

	@Test
	public void resultsShowExactlyTheKeywordInRedAndOpenTheirGallery() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		search(a, "美图");
		// Results are dealt into two columns like the home cards: the first and third go left and
		// the second goes right.
		assertEquals(Arrays.asList("明星街拍[美图]", "每日[美图]精选"), JongViewTest.titles(root, R.id.left_lay));
		// the keyword where it stands, not from the first place its first character stands
		assertEquals(Arrays.asList("美女[美图]"), JongViewTest.titles(root, R.id.right_lay));
		DuoImage first = (DuoImage) root.findViewById(R.id.qd_list_item_image).getTag();
		root.findViewById(R.id.qd_list_item_image).performClick();
		Intent gallery = JongViewTest.started(a, JongActivity.class);
		// The title passed to the gallery is plain text, without the highlight.
		assertEquals("明星街拍美图", gallery.getStringExtra("title"));
		assertEquals("http://tu.duowan.com/gallery/44.html", gallery.getStringExtra("url"));
		// a title holding the keyword's first character but not the keyword has no red
		first.setTitle("美女写真");
		// Calling updateView directly with one edited result checks the highlighting without
		// another search.
		a.updateView(Collections.singletonList(first));
		assertEquals(Arrays.asList("美女写真"), JongViewTest.titles(root, R.id.left_lay));
	}

	@Test
	public void emptyKeywordNoResultAndNoNetworkAreToasted() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search(a, "");
		// Each search replaces the latest toast, so each check reads the message from the search
		// just before it.
		assertEquals("请输入搜索的文字", ShadowToast.getTextOfLatestToast());
		search(a, "不存在的词");
		assertEquals("没有搜索到，换个关键词试试吧！", ShadowToast.getTextOfLatestToast());
		setOnline(false);
		search(a, "美图");
		assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
		// The failed search leaves the left column without results.
		assertEquals(0, JongViewTest.titles(a.getWindow().getDecorView(), R.id.left_lay).size());
	}
}
