/*
 * Hands a list of URL strings back to whoever implements it.
 */
package com.evretor.photo.callback;

import java.util.List;

public interface UrlCallback {
	/**
	 * 回调数据
	 */
	public void callBack(List<String> urls);
}
