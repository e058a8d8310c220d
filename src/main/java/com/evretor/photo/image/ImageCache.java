/*
 * Wraps an LruCache whose limit and entry sizes are both in bytes; get and put turn a null key or
 * a null bitmap into a no-op.
 */
package com.evretor.photo.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of loaded bitmaps by url, shared by every ImageLoader and AsyncImageView. The least
 * recently used bitmaps go first once their bytes pass the limit.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> cache;

	ImageCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				// Example: a 100×50 ARGB_8888 bitmap has 400 row bytes, so it counts as 20000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public Bitmap get(String url) {
		// LruCache rejects null keys, so a null url returns null here instead.
		return url == null ? null : cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
