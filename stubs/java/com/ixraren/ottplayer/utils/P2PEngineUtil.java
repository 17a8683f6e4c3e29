/*
 * Stand-in for the native helpers of the P2P engine (com.ixraren.ottplayer.utils.P2PEngineUtil,
 * native, not on Maven Central): the serial number the engine gives a stream url it serves
 * ("serialnum" in its query) and closing that stream.
 */
package com.ixraren.ottplayer.utils;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class P2PEngineUtil {
    private static final Pattern SERIAL = Pattern.compile("[?&]serialnum=(\\d+)");

    /** "" for a url the engine does not serve. */
    public static String getSerialNum(String url) {
        Matcher m = SERIAL.matcher(url == null ? "" : url);
        return m.find() ? m.group(1) : "";
    }

    public static void closeM3U8Connection(int serialNum) {
        Log.d("P2PEngineUtil", "close stream " + serialNum);
    }
}
