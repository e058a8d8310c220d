/*
 * setUrl drives the view: a hit in the shared ImageCache is shown at once, otherwise the default
 * picture goes up and ImageLoader starts a load whose Future is kept so it can be cancelled. Each
 * load gets its own Callback holding its url, and both setUrl and the callback read and write
 * loaded and url. setCachePath should come before setUrl, because a load reads cachePath when it
 * starts.
 */
package com.evretor.photo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.Future;

/**
 * An ImageView that shows its default picture until the bitmap for its url comes from the memory
 * cache or from ImageLoader (file cache in cachePath, then the network).
 */
public class AsyncImageView extends ImageView {

	private String url;
	private String cachePath;
	private int defaultResId;
	private boolean loaded;
	private Future<?> future;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public void setDefaultImageResource(int resId) {
		defaultResId = resId;
		// Once a bitmap is shown, a default set later does not cover it.
		if (!loaded) {
			setImageResource(resId);
		}
	}

	public void setUrl(String url) {
		// Adapters set the url again on every getView: a shown bitmap or a load still under way
		// for the same url is kept, so each picture is fetched once.
		if (url != null && url.equals(this.url) && (loaded || !future.isDone())) {
			return;
		}
		if (future != null) {
			// Passing false lets a download that is already running finish; its callback then
			// finds the url changed and drops the bitmap.
			future.cancel(false);
		}
		this.url = url;
		Bitmap bitmap = GDUtils.getImageCache(getContext()).get(url);
		loaded = bitmap != null;
		if (loaded) {
			setImageBitmap(bitmap);
			return;
		}
		if (defaultResId != 0) {
			setImageResource(defaultResId);
		} else {
			// Clears the previous url's bitmap so that a reused row does not show a stale picture.
			setImageDrawable(null);
		}
		future = new ImageLoader(getContext()).loadImage(url, new Callback(url), cachePath);
	}

	/**
	 * Shows a loaded bitmap only while the view still asks for the url it was loaded for, since
	 * list rows are reused for other urls.
	 */
	private class Callback implements ImageLoader.ImageLoaderCallback {
		private final String mUrl;

		Callback(String url) {
			mUrl = url;
		}

		@Override
		public void onImageLoadingStarted(ImageLoader loader) {
		}

		@Override
		public void onImageLoadingFailed(ImageLoader loader, Throwable throwable) {
		}

		@Override
		public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap) {
			// Example: a row set to a and then to b ignores a's bitmap when a's load ends, because
			// url is now b. A failed load leaves the default picture in place.
			if (mUrl.equals(url)) {
				loaded = true;
				setImageBitmap(bitmap);
			}
		}
	}
}
