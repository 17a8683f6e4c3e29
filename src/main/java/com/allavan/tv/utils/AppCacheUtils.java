package com.allavan.tv.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppCacheUtils {

    /**
     * The named folder in the external cache when storage is mounted, else in the internal cache.
     */
    public static File getDiskCacheDir(Context context, String name) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // The folder itself is not created here.
        return new File(cacheDir, name);
    }
}
