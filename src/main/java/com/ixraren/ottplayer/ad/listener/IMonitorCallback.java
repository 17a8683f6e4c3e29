/*
 * Callback for ad monitoring that reports a sent tracking event or an HTTP error, each tied to its
 * `VastAdInfo` and URL.
 */
package com.ixraren.ottplayer.ad.listener;

import com.ixraren.ottplayer.ad.entity.VastAdInfo;

public interface IMonitorCallback {
    void onTrackingSend(VastAdInfo vastAdInfo, String event, String url);

    void requestAdHttpError(VastAdInfo vastAdInfo, String url, String errorCode, String statusCode);
}
