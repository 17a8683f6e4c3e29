/*
 * Callback contract for a marquee ad, covering loading, load success or failure, request errors,
 * tracking, start of play and end of play.
 */
package com.ixraren.ottplayer.ad.listener;

import com.ixraren.ottplayer.ad.entity.MarqueeStrategyInfo;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;

import java.util.ArrayList;

public interface IAdMarqueeController {
    void adRequestError(AdStatisticsFields adStatisticsFields);

    /**
     * The list is a raw `ArrayList`, so this interface does not fix its element type.
     */
    void onAdInfoloaded(ArrayList adInfos);

    void onAdLoadError();

    void onAdLoading();

    void onAdPlayEnd();

    void prepareToPlayMarqueeAd(MarqueeStrategyInfo marqueeStrategyInfo);

    void sendTracking(AdStatisticsFields adStatisticsFields);
}
