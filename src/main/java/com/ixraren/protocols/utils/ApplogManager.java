package com.ixraren.protocols.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 应用日志目录：the caller's directory, or one under the app's files (external when an sd card is
 * present); the app info is written to applog.txt there.
 */
public class ApplogManager {
    private static final ApplogManager instance = new ApplogManager();
    public boolean init;
    public String APP_PLAYER_DIR;

    public static ApplogManager getInstance() {
        return instance;
    }

    /**
     * Synchronized, so concurrent inits each append one whole line. init is set last, so true
     * means APP_PLAYER_DIR is set.
     */
    public synchronized void init(String dir, boolean debug, boolean isDefault, Context context, boolean existSd, String appInfo) {
        File base = dir != null ? new File(dir) : null;
        if (base == null) {
            // getExternalFilesDir can return null when storage is unavailable; internal files are
            // used then.
            File root = existSd ? context.getExternalFilesDir(null) : null;
            base = new File(root != null ? root : context.getFilesDir(), "applog");
        }
        // The result is ignored. A failed create shows up as an IOException below, which is only
        // logged.
        base.mkdirs();
        APP_PLAYER_DIR = base.getAbsolutePath();
        // Can turn logging on but never off.
        LogUtils.config = debug || LogUtils.config;
        // Opened in append mode, so every init adds a line.
        try (FileWriter writer = new FileWriter(new File(base, "applog.txt"), true)) {
            writer.write(DateUtil.getString(new java.util.Date()) + (isDefault ? " [default]" : "") + appInfo + "\n");
        } catch (IOException e) {
            LogUtils.e("APP--", "[ApplogManager][init][" + e + "]");
        }
        init = true;
    }
}
