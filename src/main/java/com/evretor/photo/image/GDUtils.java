/*
 * Both getters build their object on the first call and return the same one afterwards; they are
 * synchronized, so threads racing on first use still share one instance.
 */
package com.evretor.photo.image;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the one memory cache and the one thread pool that the image loading shares.
 */
public class GDUtils {

	private static final int CORE_POOL_SIZE = 4;

	private static ImageCache sImageCache;
	private static ExecutorService sExecutor;

	public static synchronized ImageCache getImageCache(Context context) {
		// With a 64 MiB heap limit, for example, the cache gets 8 MiB, counted in bytes.
		if (sImageCache == null) {
			// An eighth of the heap holds bitmaps.
			sImageCache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
		}
		return sImageCache;
	}

	public static synchronized ExecutorService getExecutor(Context context) {
		if (sExecutor == null) {
			// Four threads serve every load; further tasks queue until a thread is free.
			sExecutor = Executors.newFixedThreadPool(CORE_POOL_SIZE);
		}
		return sExecutor;
	}
}
