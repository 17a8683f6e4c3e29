/*
 * Callback contract for a pause ad, reporting whether an ad exists and its loading progress. It
 * also carries download or request failures, tracking, and the loaded image.
 */
package com.ixraren.ottplayer.ad.listener;

import android.graphics.Bitmap;

import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;

public interface IAdPauseController {
    void adRequestError(AdStatisticsFields adStatisticsFields);

    void downloadFail(String reason);

    void isAdExist(boolean exist);

    void onAdInfoLoaded();

    void onAdLoadError();

    void onAdLoading();

    /**
     * Delivers the ad image as an Android `Bitmap`.
     */
    void onAdloaded(Bitmap bitmap);

    void sendTracking(AdStatisticsFields adStatisticsFields);
}
