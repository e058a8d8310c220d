/*
 * Each test builds its own screens. zoom starts ZoomImageActivity for one URL and waits until that
 * picture is in the in-memory image cache. openPage opens a menu row of the home screen and waits
 * for its pager to get an adapter. touch builds multi-pointer MotionEvents by hand. The tests
 * check files directly under FileUtils.getStorageDirectory and records through DBService, so they
 * fix the cache file naming, the download folder name and which records outlive their files.
 */
package com.evretor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evretor.photo.db.DBService;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.image.GDUtils;
import com.evretor.photo.image.ImageFileCache;
import com.evretor.photo.util.FileUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The zoom screen and its download, the downloads page, the favourites page and the file cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends AppTestCase {

	static final String PIC1 = "http://tu.duowan.com/pic/g1/1/800x600.jpg";
	static final String PIC2 = "http://tu.duowan.com/pic/g2/1/600x900.jpg";

	static ZoomImageActivity zoom(String url) throws Exception {
		Intent intent = new Intent(context(), ZoomImageActivity.class).putExtra("url", url);
		ZoomImageActivity activity = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();
		waitFor(() -> GDUtils.getImageCache(activity).get(url) != null);
		return activity;
	}

	static ViewPager openPage(int row) throws Exception {
		IndexActivity activity = StartTest.start();
		ListView list = StartTest.menu(activity);
		list.performItemClick(null, row, row);
		ViewPager pager = (ViewPager) StartTest.page(activity).findViewById(R.id.index_viewPager);
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/**
	 * xy holds one x, y pair per pointer, and pointer ids run 0 to n-1 in that order; an odd
	 * trailing value is ignored.
	 */
	static MotionEvent touch(long down, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event in a gesture shares the same down time, with the current uptime as its event
		// time; the other arguments set meta state, buttons, device, edge flags, source and flags
		// to zero and both precisions to 1.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void twoFingersZoomThePicture() throws Exception {
		ZoomImageActivity activity = zoom(PIC1);
		View picture = activity.findViewById(R.id.asyncImageView);
		long down = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 0, 0));
		// The pointer index 1 goes in the bits above the action (shift 8), which marks the second
		// finger going down.
		picture.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 0, 200, 300));
		// The second finger moves from (200, 300) to (400, 600), doubling its distance from the
		// first finger at (0, 0) from about 360.6 to 721.1.
		for (int d = 0; d <= 200; d += 20) {
			picture.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 0, 0, 200 + d, 300 + d * 3 / 2));
		}
		// The zoom is read from the view's scaleX, which may be held at 4 at most.
		assertTrue(picture.getScaleX() > 1.5f);
		assertTrue(picture.getScaleX() <= 4f);
	}

	@Test
	public void downloadSavesThePictureThatTheDownloadsPageShows() throws Exception {
		ZoomImageActivity activity = zoom(PIC1);
		activity.findViewById(R.id.download_btn).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("已保存到 "));
		// Everything after the prefix in the toast is taken as the saved file's path.
		File saved = new File(toast.substring("已保存到 ".length()));
		assertTrue(saved.exists());
		assertEquals("我的下载", saved.getParentFile().getName());

		// Menu row 15 opens the page that lists downloads.
		ViewPager pager = openPage(15);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(PIC1, pager.getChildAt(0).getTag());

		// a download whose file is gone is dropped
		assertTrue(saved.delete());
		// The query itself leaves out the record whose file is gone; no page is reopened first.
		assertTrue(DBService.getInstance(context()).findAllDownLoads().isEmpty());
	}

	@Test
	public void aDownloadThatCannotBeWrittenSaysSo() throws Exception {
		ZoomImageActivity activity = zoom(PIC1);
		// createNewFile returns false if that name already exists, which would fail the test
		// before the download starts.
		assertTrue(new File(FileUtils.getStorageDirectory(context()), "我的下载").createNewFile()); // a file where the folder goes
		activity.findViewById(R.id.download_btn).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadsOnTwoThreadsKeepTheirOwnCacheFolders() throws Exception {
		ImageFileCache cache = ImageFileCache.getInstance(context());
		cache.setCacheDir("/smallImageCache");
		// join ensures the other thread's call has finished before this thread saves.
		Thread other = new Thread(() -> cache.setCacheDir("/bigImageCache"));
		other.start();
		other.join();
		cache.saveBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), PIC1);
		// The save still goes to the folder set on this thread. The file name joins the URL's path
		// segments in reverse order and adds .cach: /pic/g1/1/800x600.jpg gives 800x600.jpg, 1,
		// g1, pic.
		assertTrue(new File(FileUtils.getStorageDirectory(context()) + "/smallImageCache", "800x600.jpg1g1pic.cach").exists());
	}

	@Test
	public void favouritesListTheBigPicturesSeenNewestFirstAndShowThemOffline() throws Exception {
		zoom(PIC1);
		// The 5 ms gap gives the two views different times, so newest-first order is well defined.
		Thread.sleep(5);
		zoom(PIC2);
		forgetPictures();
		// The pictures are dropped and the network is off before the page opens, so what it shows
		// must come from storage.
		setOnline(false);
		ViewPager pager = openPage(14);
		assertEquals(2, pager.getAdapter().getCount());
		AsyncImageView first = (AsyncImageView) pager.getChildAt(0);
		// PIC2 was viewed last, so it comes first.
		assertEquals(PIC2, first.getTag());
		waitFor(() -> GDUtils.getImageCache(context()).get(PIC2) != null);
	}

	@Test
	public void lowSpacePrunesTheOldestCachedPicturesButNotTheDownloads() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageFileCache cache = ImageFileCache.getInstance(context());
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		cache.setCacheDir("/bigImageCache");
		File dir = null;
		for (int i = 0; i < 5; i++) {
			String url = "http://tu.duowan.com/pic/g" + i + "/1/20x20.jpg";
			cache.saveBitmap(bitmap, url);
			File file = new File(FileUtils.getStorageDirectory(context()) + "/bigImageCache", "20x20.jpg1g" + i + "pic.cach");
			assertTrue(file.getPath(), file.exists());
			// Modification times 1,000,000 ms apart, with i = 0 the oldest, make the age order
			// fixed however fast the files were written.
			file.setLastModified(1000000L * (i + 1));
			dir = file.getParentFile();
		}
		// Writes PIC1 as a download and returns the path of the saved file.
		String download = cache.saveBitmap2File(bitmap, PIC1);
		// The external storage root now reports 100 blocks, one free and one available, so the
		// next space check sees almost no room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		// Setting the cache folder again runs the pruning: the three oldest files, g0 to g2, go,
		// along with their URL records, leaving two.
		cache.setCacheDir("/bigImageCache");
		// Setting the download folder afterwards must not remove the saved download.
		cache.setCacheDir("/我的下载");
		String[] left = dir.list();
		Arrays.sort(left);
		assertEquals(Arrays.asList("20x20.jpg1g3pic.cach", "20x20.jpg1g4pic.cach"), Arrays.asList(left));
		assertEquals(2, DBService.getInstance(context()).findAllUrls().size());
		assertTrue(new File(download).exists());
	}
}
