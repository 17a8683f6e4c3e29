package com.ixraren.protocols.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * Writes an uncaught exception to crash.log in the app log directory, then hands it on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * context must be set before any crash, since the handler falls back to its files dir.
     */
    public void init(Context context) {
        this.context = context;
        // Without this check, a second init would store this handler as previous and recurse
        // forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String dir = ApplogManager.getInstance().APP_PLAYER_DIR;
        File file = new File(dir != null ? dir : context.getFilesDir().getAbsolutePath(), "crash.log");
        // Any write failure is swallowed so that the previous handler still runs.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(DateUtil.getString(new java.util.Date()) + " " + thread.getName() + "\n" + Log.getStackTraceString(ex) + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a previous handler the thread just ends; nothing here kills the process.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
