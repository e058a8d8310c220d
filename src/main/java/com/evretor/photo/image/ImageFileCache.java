/*
 * Keeps downloaded images as JPEG files in a per-thread directory under the storage root, decodes
 * them back at reduced size, and trims a directory when it grows large or the card runs low. Each
 * thread must call setCacheDir before getImageFileCache or saveBitmap, since both read the
 * thread-local paths set there. File names come from the last URL segments plus .cach, and in the
 * download folder that suffix becomes .jpg. Saves to the large-image and download folders also
 * record a DBService row.
 */
package com.evretor.photo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evretor.photo.beans.MyUrl;
import com.evretor.photo.db.DBService;
import com.evretor.photo.util.ConfigUtils;
import com.evretor.photo.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 类说明:客户端图片文件缓存
 */
public class ImageFileCache {
	/**单例*/
	private static ImageFileCache cache;
	private Context context;
	
	/** 1兆 **/
	private static final int MB = 1024 * 1024;
	/** 缓存目录, 每个加载线程各有一份, 使并发的加载不会互相改动目录 */
	private final ThreadLocal<String> cacheDir = new ThreadLocal<String>();
	/**
	 * Holds the relative path given to setCacheDir, compared against ConfigUtils constants to
	 * choose naming and database behaviour.
	 */
	private final ThreadLocal<String> cachePath = new ThreadLocal<String>();
	/** 默认的SD卡剩余空间的阀值 **/
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10; 
	/** 缓存文件的大小 **/
	private static final int CACHE_SIZE = 10;
	/**该变量标识的文件会被缓存*/
	private static final String WHOLESALE_CONV = ".cach";
	

	/**
	 * 创建缓存对象
	 * @param context
	 */
	private ImageFileCache(Context context) {
		this.context = context;
	}
	
	/**
	 * Creates the folder if needed and stores both paths for the calling thread, then prunes it
	 * unless it is the download folder.
	 */
	public void setCacheDir(String cachePath) {
		this.cachePath.set(cachePath);
	    File dirFile = new File(getSDPath() + cachePath);
	    if(!dirFile.exists()){
	         dirFile.mkdirs();
	    }
	    cacheDir.set(dirFile.getAbsolutePath());
	    if (!cachePath.equals(ConfigUtils.DOWN_CACHE)) {
	    	removeCache(cacheDir.get());
		}
	    
	}

	/**
	 * 获取图片缓存对象
	 */
	public static synchronized ImageFileCache getInstance(Context context) {
		if (cache == null) {
			cache = new ImageFileCache(context);
		}

		return cache;
	}
	/**
	 * 从缓存中获取图片
	 */
	public Bitmap getImageFileCache(String url, BitmapFactory.Options options) {
		String filename = convertUrlToFileName(url);
		if (cachePath.get().equals(ConfigUtils.DOWN_CACHE)) {
			// Download-folder files are written by saveBitmap2File with .jpg, so the lookup name
			// must match.
			filename = filename.replace(WHOLESALE_CONV, ".jpg");
		}
		String path = cacheDir.get() +"/" + filename ;
		
		// 第一步：inJustDecodeBounds = true，来获得图片大小
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path,options);
        options.inJustDecodeBounds = false;
        // 第二步：得到inSampleSize分倍值
        int inSampleSize = 1;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        float displayMaxWidth = 600f;
        float displayMaxHeigt = 800f;
        // Example: a 1800x1200 landscape image gives 1800/600 = 3, so it decodes at one third
        // size; a square image keeps sample size 1.
        if(outWidth > outHeight && outWidth > displayMaxWidth) {
        	inSampleSize = (int) (options.outWidth / displayMaxWidth);
        } else if(outWidth < outHeight && outHeight > displayMaxHeigt) {
        	inSampleSize = (int) (options.outHeight / displayMaxHeigt);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        // 第三步：重新创建图片
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = inSampleSize;
        // Decodes again with RGB_565, two bytes per pixel, returning null if the file is absent or
        // cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 将图片存入文件缓存
	 */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null) {
			return;
		}
		//判断sdcard上的空间
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			return;
		}
		String filename = convertUrlToFileName(url);
		// Only the large-image folder is recorded in t_url, keyed by the bare file name, which
		// matches the name removeCache deletes by.
		if(cachePath.get().equals(ConfigUtils.BIG_CACHE)){
			MyUrl myUrl = new MyUrl();
			myUrl.setPath(filename);
			myUrl.setUrl(url);
			myUrl.setTime(System.currentTimeMillis());
			DBService.getInstance(context).insert(myUrl);
		}
		
		File file = new File(cacheDir.get() + "/" + filename);
		try {
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (FileNotFoundException e) {
			Log.w("ImageFileCache", "FileNotFoundException");
		} catch (IOException e) {
			Log.w("ImageFileCache", "IOException");
		}

	}
	
	/**
	 * 将图片存入下载目录
	 */
	public String saveBitmap2File(Bitmap bm, String url) {
		File file = new File(getSDPath() + ConfigUtils.DOWN_CACHE);
		String filename = convertUrlToFileName(url);
		filename = filename.replace(WHOLESALE_CONV, ".jpg");
		if (!file.exists()) {
			file.mkdirs();
		}
		
		File file1 = new File(getSDPath() + ConfigUtils.DOWN_CACHE + "/"  + filename);
		// An existing file is returned as is, with no new write and no database row.
		if(file1.exists()){
			return file1.getAbsolutePath();
		} else {
			MyUrl myUrl = new MyUrl();
			myUrl.setPath(file1.getAbsolutePath());
			myUrl.setUrl(url);
			myUrl.setTime(System.currentTimeMillis());
			// The row is inserted before the write, so the failure path below removes it again.
			DBService.getInstance(context).insertDown(myUrl);
		}
		
		boolean saved = false;
		try {
			file1.createNewFile();
			OutputStream outStream = new FileOutputStream(file1);
			try {
				saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (FileNotFoundException e) {
			saved = false;
			Log.w("ImageFileCache", "FileNotFoundException");
		} catch (IOException e) {
			saved = false;
			Log.w("ImageFileCache", "IOException");
		}
		// A failed write leaves neither the file nor its row behind, and returns null.
		if (!saved) {
			file1.delete();
			DBService.getInstance(context).deleteDown(file1.getAbsolutePath());
			return null;
		}
		return file1.getAbsolutePath();
	}

	/**
	 * 计算存储目录下的文件大小，
	 * 当文件总大小大于规定的CACHE_SIZE或者sdcard剩余空间小于FREE_SD_SPACE_NEEDED_TO_CACHE的规定
	 * 那么删除40%最近没有被使用的文件
	 */
	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// An unreadable or missing directory counts as success, with nothing removed.
		if (files == null) {
			return true;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}

		//获取dirPath文件下缓存文件的大小
		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(WHOLESALE_CONV)) {
				dirSize += files[i].length();
			}
		}
		//当文件总大小大于规定的CACHE_SIZE或者sdcard剩余空间小于FREE_SD_SPACE_NEEDED_TO_CACHE的规定
		//那么删除40%最近没有被使用的文件
		if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// Example: 20 files gives (int)(8 + 1) = 9 oldest candidates after sorting; only .cach
			// files among them are deleted.
			int removeFactor = (int) ((0.4 * files.length) + 1);
			// Ascending lastModified, so the least recently modified files come first.
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor && i < files.length; i++) {
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					files[i].delete();
					// Removes the matching t_url row, whose path holds the bare file name written
					// by saveBitmap.
					DBService.getInstance(context).delete(files[i].getName());
				}
			}
		}
		
		if (freeSpaceOnSd() <= CACHE_SIZE) {
			return false;
		}
		
		return true;
	}
	
	/**
	 *根据文件的最后修改时间进行排序 *
	 */
	private class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			if (file1.lastModified() > file2.lastModified()) {
				return 1;
			} else if (file1.lastModified() == file2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}
	
	/**
	 * 修改文件的最后修改时间
	 * @param path
	 */
	public void updateFileTime(String path) {
		File file = new File(path);        
		long newModifiedTime =System.currentTimeMillis(); 
		// Bumping the time moves the file later in removeCache's order, so it is kept longer.
		file.setLastModified(newModifiedTime);        
	}
	
	/**
	 * 计算sdcard上的剩余空间
	 * @return
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available blocks times block size gives bytes, reduced to whole megabytes; the product
		// is taken in double so it cannot overflow an int.
		double sdFreeMB = ((double)stat.getAvailableBlocks() * stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * 将url转成文件名
	 * @param url
	 * @return
	 */
	private String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		String filename = "";
		if(strs.length >= 5){
			filename += strs[strs.length-1] + strs[strs.length-2] + strs[strs.length-3] + strs[strs.length-4]+ WHOLESALE_CONV;
		} else if(strs.length >= 4){
			filename += strs[strs.length-1] + strs[strs.length-2] + strs[strs.length-3]+ WHOLESALE_CONV;
		} else if(strs.length >= 3){
			filename += strs[strs.length-1] + strs[strs.length-2]+ WHOLESALE_CONV;
		} else {
			filename += strs[strs.length-1] + WHOLESALE_CONV;
		}
		return filename;
	}
	
private String getSDPath() { 
      // Storage root from FileUtils; every cache path appends a relative ConfigUtils path to it.
      return FileUtils.getStorageDirectory(context);
   }
}
