package com.ixraren.protocols.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Copies this process's logcat output into a file of the log directory, on a daemon thread.
 */
public class LogcatHelper {
    private static Thread dumper;

    public static synchronized void init(final String dir, final String fileName) {
        // Only the first call with a non-null dir starts a dumper. Later calls do nothing, even
        // with another file name.
        if (dir == null || dumper != null) {
            return;
        }
        dumper = new Thread("logcat-dump") {
            @Override
            public void run() {
                try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
                    // --pid keeps the lines of other processes out of the file.
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + android.os.Process.myPid()});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        writer.write(line + "\n");
                        // Flushed after each line, so the file is current if the process dies.
                        writer.flush();
                    }
                } catch (Exception e) {
                    LogUtils.w("APP--", "[LogcatHelper][logcat not available:" + e + "]");
                }
            }
        };
        // Daemon thread, so the endless read never keeps the process alive.
        dumper.setDaemon(true);
        dumper.start();
    }
}
