package com.evretor.photo.callback;

/**
 * Receives a plain array of path strings rather than image beans.
 */
public interface NHCallback {
	/**
	 * 刷新图片数据
	 * @param paths 
	 */
	public void updateImageView(String[] paths);
}
