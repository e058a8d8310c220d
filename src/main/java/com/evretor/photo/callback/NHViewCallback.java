/*
 * Passes an image list plus the strings bqName and replace together.
 */
package com.evretor.photo.callback;

import com.evretor.photo.beans.MyImage;

import java.util.List;

public interface NHViewCallback {
	/**
	 * 更新视图
	 */
	public void updateGridView(List<MyImage> images, String bqName, String replace);
}
