package com.evretor.photo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evretor.photo.util.NetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ImageLoader {
	private Context context;
	private final static String LOG_TAG = ImageLoader.class.getSimpleName();

	private static final int ON_START = 0x100;
	private static final int ON_FAIL = 0x101;
	private static final int ON_END = 0x102;

	/**
	 * These are static, so every instance shares the executor and memory cache created with the
	 * first constructor's context.
	 */
	private static ExecutorService sExecutor;
	private static ImageCache sImageCache;

	public ImageLoader (Context context) {
		this.context = context;
		if (sImageCache == null) {
			sImageCache = GDUtils.getImageCache(context);
		}
		if (sExecutor == null) {
			sExecutor = GDUtils.getExecutor(context);
		}
	}

	/**
	 * Simple interface for listening for loading status.
	 * <p>
	 * <li>{@link #onImageLoadingStarted(ImageLoader)} Is called when image loading task was started</li>
	 * <li>{@link #onImageLoadingFailed(ImageLoader, Throwable)} Is called when image loading task failed</li>
	 * <li>{@link #onImageLoadingEnded(ImageLoader, Bitmap)} Is called when image loading task was finished and bitmap was
	 * loaded.</li>
	 * </p>
	 */
	public interface ImageLoaderCallback {

		/** Is called when image loading task was started */
		void onImageLoadingStarted(ImageLoader loader);

		/** Is called when image loading task was failed */
		void onImageLoadingFailed(ImageLoader loader, Throwable throwable);

		/** Is called when image loading was finished and bitmap for given URL was loaded */
		void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap);
	}

	/**
	 * The no-arg Handler binds to the Looper of the thread calling loadImage. That thread needs
	 * one, and all callbacks run on it.
	 */
	private class ImageHandler extends Handler {
		private ImageLoaderCallback mCallback;
		private String mUrl;

		private ImageHandler(String url, ImageLoaderCallback callback) {
			mUrl = url;
			mCallback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_START:
				if (mCallback != null) {
					mCallback.onImageLoadingStarted(ImageLoader.this);
				}
				break;
			case ON_FAIL:
				if (mCallback != null) {
					mCallback.onImageLoadingFailed(ImageLoader.this, (Throwable) msg.obj);
				}
				break;
			case ON_END:
				Bitmap bitmap = (Bitmap) msg.obj;
				// The bitmap is cached before the callback so lookups made inside the callback
				// already find it.
				sImageCache.put(mUrl, bitmap);
				if (mCallback != null) {
					mCallback.onImageLoadingEnded(ImageLoader.this, bitmap);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	}

	private class ImageFetcher implements Runnable {

		private String mUrl;
		private ImageHandler mHandler;
		private BitmapFactory.Options mOptions;
		private String cachePath;
		

		public ImageFetcher(String url, ImageLoaderCallback callback, String cachePath) {
			this.mUrl = url;
			this.mHandler = new ImageHandler(url, callback);
			this.mOptions = new BitmapFactory.Options();
			this.cachePath = cachePath;
		}

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			ImageHandler handler = mHandler;
			Bitmap bitmap = null;
			Throwable throwable = null;

			// Posted before any work, so "started" always precedes "failed" or "ended".
			handler.sendMessage(Message.obtain(handler, ON_START));

			try {
				if (TextUtils.isEmpty(mUrl)) {
					throw new Exception("The given URL cannot be null or empty");
				}
				
				ImageFileCache fileCache = ImageFileCache.getInstance(context);
				// Sets the singleton's directory for this loader thread on every fetch, and prunes
				// it unless it is the download folder.
				fileCache.setCacheDir(cachePath);
				// 从sd中获取缓存数据
				bitmap = fileCache.getImageFileCache(mUrl, mOptions);
				// The network is tried only on a cache miss. With no network the result is ON_FAIL
				// with a null throwable.
				if(null == bitmap){
					if(NetworkUtil.IsNetworkAvailble(context)){
						bitmap = ImageGetFromHttp.downloadBitmap(mUrl, mOptions);
						if (bitmap != null) {
							ImageFileCache.getInstance(context).saveBitmap(bitmap, mUrl);
						}
					}
				}
			} catch (Exception e) {
				throwable = e;
			}

			// The throwable is null when the bitmap is missing without an exception being thrown.
			if (bitmap == null) {
				handler.sendMessage(Message.obtain(handler, ON_FAIL, throwable));
			} else {
				handler.sendMessage(Message.obtain(handler, ON_END, bitmap));
			}
		}
	}

	/**
	 * Loads the image from the given {@code url} on a background thread, using the file cache in {@code cachePath}
	 * first.
	 * 
	 * @param url
	 *            The URL of the image that will be loaded
	 * @param callback
	 *            Callback that will receive image loading status
	 * @param cachePath
	 *            The cache directory, relative to the storage directory
	 * @return A {@link Future} that represents the async task and can be used to cancel the task
	 */
	public Future<?> loadImage(String url, ImageLoaderCallback callback, String cachePath) {
		// The returned Future can cancel the task. Messages that were already posted are still
		// delivered.
		return sExecutor.submit(new ImageFetcher(url, callback, cachePath));
	}
}
