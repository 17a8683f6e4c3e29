/*
 * Stand-in for the native DRM agent (com.ixraren.ottplayer.utils.WasUtil, native, not on Maven
 * Central). The agent serves the decrypted stream from a local url; the stand-in plays clear
 * content only, so the url stays the CDN one.
 */
package com.ixraren.ottplayer.utils;

import android.content.Context;
import android.util.Log;

import com.ixraren.protocols.databean.DRMToken;
import com.ixraren.protocols.databean.MediaPlayInfo;

public class WasUtil {

    public String makeUrl(Context context, MediaPlayInfo info) {
        return info.url;
    }

    public void processToken(MediaPlayInfo info, DRMToken token) {
        Log.d("WasUtil", "token for " + info.url);
    }

    public void stop() {
        Log.d("WasUtil", "stop");
    }
}
