package com.ixraren.ottplayer.ad.listener;

import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;

import java.util.ArrayList;

/**
 * Listener for the full ad lifecycle: info loading, material loading, buffering, start, pause,
 * resume, skip, countdown, finish, errors and tracking.
 */
public interface IAdPlayStatusListener {
    void onAdBufferEnd();

    void onAdBufferStart();

    void onAdDownloadBegin();

    void onAdError(int what, int extra);

    void onAdFinished();

    void onAdInfosLoadFailed();

    void onAdInfosLoadSucceed(ArrayList adInfos);

    void onAdInfosLoading();

    void onAdMaterialLoadFail();

    /**
     * This form takes only the index; the overload below also tells whether the material is local
     * and passes its `VastAdInfo`.
     */
    void onAdMaterialLoadSucceed(int index);

    void onAdMaterialLoadSucceed(int index, boolean isLocal, VastAdInfo vastAdInfo);

    void onAdOnlinePlay();

    void onAdPaused();

    void onAdPlayed();

    void onAdRequestError(AdStatisticsFields adStatisticsFields);

    void onAdResumed();

    void onAdSkip();

    void onAdStarted(int index);

    /**
     * Reports the remaining and total time as two ints, with no unit fixed by this interface.
     */
    void onTimesCountDown(int leftTime, int totalTime);

    void onTrackingSend(AdStatisticsFields adStatisticsFields);
}
