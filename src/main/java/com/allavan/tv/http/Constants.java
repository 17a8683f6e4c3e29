/*
 * Holds fixed remote addresses and local file paths, the paths resolved once when the class loads;
 * PATH_ROOT requires the application instance to already exist, and PATH_APK places an apk folder
 * inside it.
 */
package com.allavan.tv.http;

import android.os.Environment;

import com.allavan.tv.MApplication;

import java.io.File;

public class Constants {
    public final static String URL_HOST = "http://live.tvhost.example/";
    public final static String LOCATION_TAOBAO = "http://ip.taobao.com/service/getIpInfo.php?ip=myip";
    public final static String LOCATION_LETV = "https://g3.le.com/r?format=1";

    public final static String PATH_ROOT = MApplication.getInstance().getFilesDir().getPath() + File.separator;
    public final static String PATH_APK = PATH_ROOT + "apk" + File.separator;
    public final static String PATH_LOGCAT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/logcat/myLog.txt";

}
