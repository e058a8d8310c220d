/*
 * Loads the picture at the "url" extra into an AsyncImageView backed by the BIG_CACHE file folder.
 * A ScaleGestureDetector fed from the view's touches drives zoom, which stores the clamped factor
 * in scale and applies it to both axes. Saving reads the same url from the shared memory cache, so
 * it works only once the loader has put the bitmap there.
 */
package com.evretor.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.image.GDUtils;
import com.evretor.photo.image.ImageFileCache;
import com.evretor.photo.util.ConfigUtils;

/**
 * Shows the picture in "url" large. Two fingers zoom it between 1x and 4x; the download button
 * saves it into the download folder.
 */
public class ZoomImageActivity extends SherlockActivity implements View.OnClickListener,
		View.OnTouchListener {

	private AsyncImageView asyncImageView;
	private ScaleGestureDetector scaleDetector;
	private String url;
	/**
	 * Running scale; each gesture step multiplies it, so the steps compound.
	 */
	private float scale = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom);
		url = getIntent().getStringExtra(ConfigUtils.INTENT_HTML);
		asyncImageView = (AsyncImageView) findViewById(R.id.asyncImageView);
		asyncImageView.setCachePath(ConfigUtils.BIG_CACHE);
		asyncImageView.setDefaultImageResource(R.drawable.empty_photo);
		asyncImageView.setUrl(url);
		asyncImageView.setOnTouchListener(this);
		findViewById(R.id.download_btn).setOnClickListener(this);
		scaleDetector = new ScaleGestureDetector(this,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// For example, scale 2 and a step factor of 1.5 give 3; another 1.5 gives
						// 4.5, which zoom cuts to 4.
						zoom(scale * detector.getScaleFactor());
						return true;
					}
				});
	}

	/**
	 * Sets the picture's scale, kept between 1x and 4x.
	 */
	private void zoom(float newScale) {
		scale = Math.max(1f, Math.min(newScale, 4f));
		asyncImageView.setScaleX(scale);
		asyncImageView.setScaleY(scale);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return scaleDetector.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The shown bitmap is the one that the loader put into the memory cache for this url.
		Bitmap bitmap = GDUtils.getImageCache(this).get(url);
		// The cache drops its least recently used bitmaps, so one that was evicted also lands here
		// even after it was shown.
		if (bitmap == null) {
			Toast.makeText(this, "图片还没有加载完成", Toast.LENGTH_SHORT).show();
		} else {
			// A null path means the file cache could not write the bitmap.
			String path = ImageFileCache.getInstance(this).saveBitmap2File(bitmap, url);
			Toast.makeText(this, path == null ? "保存失败" : "已保存到 " + path, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Runs after finish so that leaving uses these animations instead of the default ones.
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
