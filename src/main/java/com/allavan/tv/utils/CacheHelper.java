package com.allavan.tv.utils;

import com.applog.core.LogPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * A string cache in a folder, one file per key (named by the key's hash, as ACache does).
 */
public class CacheHelper {

    private final File dir;

    private CacheHelper(File dir) {
        this.dir = dir;
    }

    public static CacheHelper get(File dir) {
        return new CacheHelper(dir);
    }

    /** The cached string, or null when the key has none. */
    public String getAsString(String key) {
        // The file is named by the key's hashCode; a null key throws here.
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            char[] buf = new char[1024];
            int n;
            // The loop stops at end of stream, where read returns -1.
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            // A read failure is reported the same way as a missing entry.
            return null;
        }
        return sb.toString();
    }

    /** Keeps the string under the key. */
    public void put(String key, String value) {
        // Creates the folder on first write. If that fails, the open below throws and the write is
        // only logged.
        dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, String.valueOf(key.hashCode()))), "UTF-8")) {
            writer.write(value);
        } catch (IOException e) {
            // Write errors are only logged; the caller is not told.
            LogPrinter.error("CacheHelper.put " + key + ": " + e);
        }
    }
}
