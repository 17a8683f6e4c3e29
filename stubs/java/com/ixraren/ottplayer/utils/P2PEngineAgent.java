/*
 * Stand-in for the native P2P engine behind com.ixraren.ottplayer.utils.P2PEngineAgent (a native
 * library, not on Maven Central). The engine downloads a stream from peers and the CDN and serves it
 * to the player; the stand-in has no peers, so the player reads the CDN url itself: the engine is
 * always ready, accepts every play info and switch, and keeps the status, buffer and position the
 * player reports for each url.
 */
package com.ixraren.ottplayer.utils;

import android.content.Context;
import android.util.Log;

import com.ixraren.protocols.datasource.P2PInfoCallback;
import com.ixraren.protocols.datasource.P2PReadyCallback;
import com.ixraren.protocols.datasource.SetPlayInfoCallback;
import com.ixraren.protocols.datasource.SwitchStreamCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class P2PEngineAgent {
    private static final String TAG = "P2PEngineAgent";
    private static Context context;
    private static volatile boolean started;
    private static volatile int downloadBufferSize;
    private static volatile P2PInfoCallback infoCallback;
    private static final Map<String, int[]> urlState = new ConcurrentHashMap<>();

    public static void dataservice_init(Context appContext) {
        context = appContext;
    }

    public static void startP2PEngine(Context appContext, P2PReadyCallback callback) {
        if (appContext != null) context = appContext;
        started = true;
        callback.onP2PServiceReady(true, "");
    }

    public static void stopP2PEngine(Context appContext) {
        started = false;
        urlState.clear();
        infoCallback = null;
    }

    private static int[] state(String url) {
        int[] values = urlState.get(url == null ? "" : url);
        if (values == null) {
            values = new int[4];
            urlState.put(url == null ? "" : url, values);
        }
        return values;
    }

    public static void setPlayStatus(String serialNum, String url, int status) {
        state(url)[0] = status;
    }

    public static void setBufferSize(String serialNum, String url, int bufferTime) {
        state(url)[1] = bufferTime;
    }

    public static void setPlayerCurrentPos(String serialNum, String url, int pos) {
        state(url)[2] = pos;
    }

    /** {set buffer time, buffered time}: what the player last reported for the url. */
    public static int[] getBufferTimes(String url) {
        int[] values = state(url);
        return new int[]{values[1], values[1]};
    }

    public static void setDownloadBufferSize(String tag, int size) {
        downloadBufferSize = size;
    }

    public static void setP2PInfoCallback(P2PInfoCallback callback) {
        infoCallback = callback;
    }

    /** Called by reflection before each play; the url is read straight from the CDN. */
    public static void setPlayInfo(String tag, String urlType, String playXml, String url, SetPlayInfoCallback callback) {
        Log.d(TAG, tag + " setPlayInfo " + url + " buffer " + downloadBufferSize + " started " + started);
        state(url);
        callback.setPlayInfoSuccess(true, "");
    }

    /** Called by reflection; no bytes come from peers. */
    public static int getP2PSpeed(String url) {
        return 0;
    }

    public static void switchStream(String serialNum, String url, String playXml, SwitchStreamCallback callback) {
        callback.switchStreamCallback(serialNum, 0);
    }

    public static void closeStreamSdk(long handle) {
        Log.d(TAG, "closeStreamSdk " + handle);
    }

    public static void closeM3U8Connection(String url) {
        urlState.remove(url == null ? "" : url);
    }
}
