/*
 * Picks the root folder for the app's files: MM_PHOTO under external storage when it is mounted,
 * otherwise under the app cache directory.
 */
package com.evretor.photo.util;

import android.content.Context;
import android.os.Environment;

public class FileUtils {

    private static final String FOLDER_NAME = "/MM_PHOTO";
    private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
    private static String mDataRootPath = null;

    public static String getStorageDirectory(Context context) {
        mDataRootPath = context.getCacheDir().getPath();
        // Storage state is checked on every call.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                mSdRootPath + FOLDER_NAME : mDataRootPath + FOLDER_NAME;
    }
}
