/*
 * Hands a list of DuoImage items to a view for redrawing.
 */
package com.evretor.photo.callback;

import com.evretor.photo.beans.DuoImage;

import java.util.List;

public interface JongCallback {
	/**
	 * 更新视图
	 */
	public void updateView(List<DuoImage> images);
}
