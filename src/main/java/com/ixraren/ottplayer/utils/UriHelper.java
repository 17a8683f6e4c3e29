package com.ixraren.ottplayer.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Query strings of the play requests.
 */
public class UriHelper {
    /** 播放接口缺省的终端类型和用户类型 */
    private static final String DEFAULT_TYPE = "ppbox.launcher";
    private static final String DEFAULT_USER_TYPE = "0";

    /** "k1=v1&k2=v2", values url-encoded; entries with a null value are left out. */
    public static String join(Map params) {
        StringBuilder query = new StringBuilder();
        for (Object item : params.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            // Entries with a null key are skipped as well.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // The separator goes only between kept entries, so an empty map gives "".
            if (query.length() > 0) {
                query.append('&');
            }
            // Only values are encoded, and keys go in as given. String.valueOf lets a non-string
            // value such as 2 become "2".
            query.append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    /** Adds the terminal type and user type the play service needs when the caller gave none. */
    public static void addMissing(Map params) {
        addMissing(params, "type", DEFAULT_TYPE);
        addMissing(params, "userType", DEFAULT_USER_TYPE);
    }

    public static void addMissing(Map params, String key, String value) {
        // The cast means a value under key that is not a CharSequence throws ClassCastException.
        // An empty string is replaced like a missing one.
        if (!params.containsKey(key) || TextUtils.isEmpty((CharSequence) params.get(key))) {
            params.put(key, value);
        }
    }

    /** host + path + "?" + the joined parameters. */
    public static String createUri(String host, String path, Map<String, String> params) {
        // Empty params still leave a trailing "?".
        return host + path + "?" + join(params);
    }
}
