/*
 * Listener for pause ads that reports info loaded, loading, loading errors, the loaded `Bitmap`,
 * and tracking sends.
 */
package com.ixraren.ottplayer.ad.listener;

import android.graphics.Bitmap;

import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;

public interface IPauseAdListener {
    void onAdinfoloaded();

    void onPauseAdLoaded(Bitmap bitmap);

    void onPauseAdLoading();

    void onPauseAdLoadingError();

    void onTrackingSend(AdStatisticsFields adStatisticsFields);
}
