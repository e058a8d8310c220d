/*
 * Receives a refreshed image list together with an index for display.
 */
package com.evretor.photo.callback;

import com.evretor.photo.beans.MyImage;

import java.util.List;

public interface GirdViewCallback {
	/**
	 * 更新视图
	 */
	public void updateGridView(List<MyImage> images, int index);
}
