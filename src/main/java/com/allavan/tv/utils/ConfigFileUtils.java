package com.allavan.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.applog.core.LogPrinter;
import com.allavan.tv.bean.ConfigInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads and writes the config file (liveconfig.json) and fetches the online one.
 */
public class ConfigFileUtils {

    /** Copies an asset to destPath; false when it cannot. */
    public static boolean copyAssetFile(Context context, String assetName, String destPath) {
        try {
            // writeFile closes the asset stream. A missing asset throws here and gives false.
            return writeFile(context.getAssets().open(assetName), new File(destPath));
        } catch (IOException e) {
            LogPrinter.error("copyAssetFile: " + e);
            return false;
        }
    }

    /** The config in the file, or null when it is missing or not a config. */
    public static ConfigInfo readConfig(String path) {
        try {
            // The file is read as UTF-8. A missing file and an unparsable one both give null.
            return parse(new String(readAll(new FileInputStream(path)), "UTF-8"));
        } catch (IOException e) {
            LogPrinter.error("readConfig: " + e);
            return null;
        }
    }

    /**
     * The online config, or null when it cannot be had. Its version is kept in the prefs
     * (deviceConfigVersion).
     */
    public static ConfigInfo fetchConfig(String url, String localVersion, SharedPreferences prefs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 counts as no config.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogPrinter.error("fetchConfig: " + connection.getResponseCode());
                return null;
            }
            ConfigInfo info = parse(new String(readAll(connection.getInputStream()), "UTF-8"));
            if (info != null) {
                LogPrinter.debug("fetchConfig: local version=" + localVersion + ", online version=" + info.getVersion());
                // The version is stored only for a valid config. commit writes it before
                // returning.
                prefs.edit().putString("deviceConfigVersion", info.getVersion()).commit();
            }
            return info;
        } catch (IOException e) {
            LogPrinter.error("fetchConfig: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Writes the stream to the file (closing the stream); false when it cannot. */
    public static boolean writeFile(InputStream in, File file) {
        try {
            // A bare file name has no parent, so no folder is created.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // The whole stream is read before the file is opened, so a read failure leaves an
            // existing file untouched.
            byte[] data = readAll(in);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            LogPrinter.error("writeFile: " + e);
            return false;
        }
    }

    private static ConfigInfo parse(String json) {
        try {
            ConfigInfo info = new Gson().fromJson(json, ConfigInfo.class);
            // JSON without a version is not taken as a config. Empty input also ends here, since
            // Gson gives null for it.
            if (info == null || info.getVersion() == null) {
                return null;
            }
            // The raw text is kept together with the parsed config.
            info.setJsonString(json);
            return info;
        } catch (JsonParseException e) {
            LogPrinter.error("parse config: " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end. With a non-empty buffer it never returns 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
