package com.ixraren.protocols.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {
    /** 播放器本地文件根目录 */
    public static String BASE_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ottplayer";

    /**
     * True only when storage is mounted read-write; a read-only mount counts as absent.
     */
    public static boolean existSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
