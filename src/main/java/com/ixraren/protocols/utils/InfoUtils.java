package com.ixraren.protocols.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 应用与设备信息，written at the head of the app log
 */
public class InfoUtils {

    /**
     * Fields that init did not fill print as null and 0.
     */
    public static String getFormattedAppLogInfo(ApplogInfo info) {
        return "[package:" + info.packageName + "][version:" + info.versionName + "(" + info.versionCode + ")]"
                + "[model:" + info.model + "][android:" + info.release + "(" + info.sdk + ")]";
    }

    public static class ApplogInfo {
        public String packageName;
        public String versionName;
        public int versionCode;
        /**
         * The Build values are read when the object is created; init fills only the package
         * fields.
         */
        public String model = Build.MODEL;
        public String release = Build.VERSION.RELEASE;
        public int sdk = Build.VERSION.SDK_INT;

        public ApplogInfo init(Context context) {
            packageName = context.getPackageName();
            // A failed lookup is only logged. The version stays null and 0, and init still returns
            // the object.
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            } catch (Exception e) {
                LogUtils.e("APP--", "[InfoUtils][init][" + e + "]");
            }
            return this;
        }
    }
}
