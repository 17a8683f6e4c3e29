/*
 * Callback contract for pre-play ads: it reports whether an ad exists and passes on failures and
 * tracking. It also hands over an image or video ad to play, and signals a timeout or when to play
 * the main video.
 */
package com.ixraren.ottplayer.ad.listener;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;

public interface IAdPlayController {
    void adRequestError(AdStatisticsFields adStatisticsFields);

    void downloadFail(String reason);

    void isAdExist(boolean exist);

    void pleasePlayVideo();

    void prepareToPlayImageAd(Bitmap bitmap, String path);

    /**
     * Carries a `Handler`, a remote URL and a local path, a position `index`, and the statistics
     * fields that go with that ad.
     */
    void prepareToPlayVideoAd(Handler handler, String videoUrl, String localPath, int index, AdStatisticsFields adStatisticsFields);

    void sendAdPlayTimeOut(AdStatisticsFields adStatisticsFields);

    void sendTracking(AdStatisticsFields adStatisticsFields);
}
