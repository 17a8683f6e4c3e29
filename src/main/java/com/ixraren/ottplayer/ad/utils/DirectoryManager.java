package com.ixraren.ottplayer.ad.utils;

import android.os.Environment;

import java.io.File;

/**
 * 广告文件目录
 */
public class DirectoryManager {
    /**
     * Both paths are built once, when the class loads. The cache path ends with a separator, so
     * file names can be appended directly.
     */
    public static String AD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ottplayer" + File.separator + "ad";
    public static String AD_DIR_CACHE = AD_DIR + File.separator + "cache" + File.separator;
}
