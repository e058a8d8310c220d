/*
 * Supplies a new list of images for a pager view to show.
 */
package com.evretor.photo.callback;

import com.evretor.photo.beans.MyImage;

import java.util.List;

public interface ViewPagerCallback {
	/**
	 * 刷新ViewPager图片数据
	 * @param images 
	 */
	public void updateViewPagerImage(List<MyImage> images);
}
