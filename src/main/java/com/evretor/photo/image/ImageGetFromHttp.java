/*
 * Fetches a url over HttpURLConnection, reads the whole body into memory and decodes it with the
 * caller's options. Every failure path, from a non-200 status to any exception, ends as null, and
 * the finally block always disconnects the connection it opened.
 */
package com.evretor.photo.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络获取图片
 */
public class ImageGetFromHttp {
	private static final String LOG_TAG = "ImageGetFromHttp";

	/**
	 * The bitmap at url, or null when it can't be had.
	 */
	public static Bitmap downloadBitmap(String url, BitmapFactory.Options options) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are in milliseconds; running past either one throws, and the catch
			// turns that into null.
			conn.setConnectTimeout(7000);
			conn.setReadTimeout(7000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			// Also null when the bytes are not a decodable picture.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Log.w(LOG_TAG, "Error while retrieving bitmap from " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
