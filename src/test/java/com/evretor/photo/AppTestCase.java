/*
 * Base for the Robolectric tests. Before each test, resetApp nulls the listed classes' static
 * references, gives GDUtils and ImageLoader one fresh empty memory cache, primes the graphics
 * runtime, starts SiteServer and reports free space for external storage and the cache folder. The
 * static helpers then open activities with extras, switch the shadow network on or off, pump the
 * main looper until a condition holds, and search view trees.
 */
package com.evretor.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evretor.photo.db.DBService;
import com.evretor.photo.image.GDUtils;
import com.evretor.photo.image.ImageFileCache;
import com.evretor.photo.image.ImageLoader;
import com.evretor.photo.subview.BZView;
import com.evretor.photo.subview.CacheView;
import com.evretor.photo.subview.CoolView;
import com.evretor.photo.subview.CosView;
import com.evretor.photo.subview.DownLoadView;
import com.evretor.photo.subview.DuanziView;
import com.evretor.photo.subview.GodReplyView;
import com.evretor.photo.subview.JJokeView;
import com.evretor.photo.subview.MMView;
import com.evretor.photo.subview.MNSFZView;
import com.evretor.photo.subview.NHView;
import com.evretor.photo.subview.QiquView;
import com.evretor.photo.subview.StarJongView;
import com.evretor.photo.subview.TodayJongView;
import com.evretor.photo.subview.TuCaoJongTuView;
import com.evretor.photo.subview.WuPinNews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import sitestub.SiteServer;

/**
 * Common set-up: the sites' stand-in as the HTTP proxy, free space on the storage, a network, and
 * fresh app singletons (they outlive a test in Robolectric's shared class loader).
 */
public abstract class AppTestCase {

	/**
	 * A class added here has its static object fields cleared before every test; a class left out
	 * keeps its state across tests.
	 */
	private static final Class<?>[] SINGLETONS = { TodayJongView.class, WuPinNews.class,
			TuCaoJongTuView.class, StarJongView.class, QiquView.class, DuanziView.class,
			CoolView.class, JJokeView.class, BZView.class, GodReplyView.class, CosView.class,
			NHView.class, MMView.class, MNSFZView.class, CacheView.class, DownLoadView.class,
			DBService.class, ImageFileCache.class };

	@Before
	public void resetApp() throws Exception {
		for (Class<?> c : SINGLETONS) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Only non-final object fields are cleared: constants and primitive values stay,
				// and a held instance or list becomes null.
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// GDUtils and ImageLoader are not in the list, so their caches are reset here instead.
		forgetPictures();
		warmUpGraphics();
		SiteServer.start();
		// Each directory reports 100000 blocks, all free and available, so checks for space before
		// writing pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(context().getCacheDir(), 100000, 100000, 100000);
	}

	/**
	 * Decodes and encodes a picture on the test's own thread first: the native graphics runtime
	 * looks up its JNI classes on first use, which aborts the JVM when a loader thread does it.
	 */
	private static void warmUpGraphics() throws Exception {
		File file = new File(context().getCacheDir(), "warm-up.jpg");
		OutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// Decodes from a file and also from bytes, so that both decode paths are set up on this
		// thread.
		BitmapFactory.decodeFile(file.getPath(), new BitmapFactory.Options());
		byte[] data = Files.readAllBytes(file.toPath());
		BitmapFactory.decodeByteArray(data, 0, data.length, new BitmapFactory.Options());
	}

	/** Empties the memory cache of pictures, so that they load again from the file cache. */
	static void forgetPictures() throws Exception {
		// GDUtils' cache is nulled first so that getImageCache below builds a new one.
		Field cache = GDUtils.class.getDeclaredField("sImageCache");
		cache.setAccessible(true);
		cache.set(null, null);
		cache = ImageLoader.class.getDeclaredField("sImageCache");
		cache.setAccessible(true);
		// ImageLoader keeps its own static reference; it is pointed at the same new cache so both
		// read one store.
		cache.set(null, GDUtils.getImageCache(context()));
	}

	/** Starts the activity with the "title", "url" and (where given) "flag" extras its callers put. */
	static <T extends Activity> T open(Class<T> type, String title, String url, int... flag) {
		Intent intent = new Intent(context(), type).putExtra("title", title).putExtra("url", url);
		// Without a flag the extra is absent, so the activity gets getIntExtra's default.
		if (flag.length > 0) {
			intent.putExtra("flag", flag[0]);
		}
		// setup runs create, start and resume, so the activity's onCreate work has already run
		// when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what NetworkUtil reads as offline; otherwise a connected Wi-Fi
		// network is reported.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is 15 s; each pass idles the main looper, then checks the condition, then
		// sleeps 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The check comes after idling, so a result that was just posted counts on this pass.
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	static boolean shown(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** Every view of the given class under root, in layout order. */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself is included, then its children depth first, so the order matches the
		// layout.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(find(group.getChildAt(i), type));
			}
		}
		return found;
	}
}
