package com.ixraren.ottplayer.streamsdk;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.utils.LogUtils;

/**
 * Builds the play-service requests the streaming SDK opens: the play host with the request's
 * parameters and the wanted ft. The parameters given at init serve a request that has none.
 */
public class StreamSdkUrlBuilder {
    /**
     * Stays null until init runs, and isInitialized tests exactly that.
     */
    private static String baseParams;

    public static boolean isInitialized() {
        return baseParams != null;
    }

    public static void init(Context appContext, String params) {
        baseParams = params;
        LogUtils.d("PPDATA--", "[StreamSdkUrlBuilder][init]");
    }

    /** A play-document request for definition ft, e.g. "...play?vid=1&ft=2". */
    public static String buildUrl(String params, int ft) {
        // An empty or null params falls back to the parameters given at init. The ft is always
        // appended after whichever set is used.
        return UrlConfig.getOnePlayUrlHost() + "?" + (TextUtils.isEmpty(params) ? baseParams : params) + "&ft=" + ft;
    }

    /** The stream request of a one-play document for media type mt. */
    public static String buildPlayUrl(String onePlayRequest, int mt) {
        // Same fallback as buildUrl, with mt appended in place of ft.
        return UrlConfig.getOnePlayUrlHost() + "?" + (TextUtils.isEmpty(onePlayRequest) ? baseParams : onePlayRequest) + "&mt=" + mt;
    }
}
