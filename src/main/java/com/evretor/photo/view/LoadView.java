/*
 * Stacks a spinner and a retry picture, both centered, in one FrameLayout. The spinner starts
 * visible and the picture GONE, and this class never changes either again, so callers switch them
 * through the getters.
 */
package com.evretor.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evretor.photo.R;

/**
 * Loading block: a spinner while a part of the page loads, and a hidden retry picture
 * (index_imageView) that takes its place when the load fails.
 */
public class LoadView extends FrameLayout {

	private ProgressBar progressBar;
	private ImageView imageView;

	public LoadView(Context context) {
		// Views built in code come in with no attributes.
		this(context, null);
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		progressBar = new ProgressBar(context);
		addView(progressBar, lp);
		imageView = new ImageView(context);
		// Every LoadView's retry picture gets this same id, so findViewById on a wider tree
		// returns the first one it meets.
		imageView.setId(R.id.index_imageView);
		imageView.setImageResource(R.drawable.ic_retry);
		imageView.setVisibility(View.GONE);
		addView(imageView, lp);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
