/*
 * Passes a map from integer keys to image lists to the receiver.
 */
package com.evretor.photo.callback;

import com.evretor.photo.beans.MyImage;

import java.util.List;
import java.util.Map;

public interface ItemImageCallback {
	/**
	 * 刷新GridView数据
	 * @param map 
	 */
	public void updateImageView(Map<Integer, List<MyImage>> map);
}
