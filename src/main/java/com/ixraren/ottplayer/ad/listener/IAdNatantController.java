/*
 * Callback contract for a natant ad: loading state, loaded or failed results, request errors,
 * tracking, and playback from a URL through to its end.
 */
package com.ixraren.ottplayer.ad.listener;

import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;

import java.util.ArrayList;

public interface IAdNatantController {
    void adRequestError(AdStatisticsFields adStatisticsFields);

    void onAdInfoloaded(ArrayList adInfos);

    void onAdLoadError();

    void onAdLoading();

    void onAdPlayEnd();

    /**
     * Receives only a URL string to play.
     */
    void prepareToPlayNatantAd(String url);

    void sendTracking(AdStatisticsFields adStatisticsFields);
}
