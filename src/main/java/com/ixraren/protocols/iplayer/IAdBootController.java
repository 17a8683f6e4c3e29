/*
 * Receives the lifecycle of a startup ad, from the existence check and image or video preparation
 * through countdown to finish, skip or error. It also receives statistics reports carrying
 * AdStatisticsFields.
 */
package com.ixraren.protocols.iplayer;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ixraren.protocols.databean.ad.bean.AdStatisticsFields;

public interface IAdBootController {

    void bootAdStarted();

    void bootAdSkip();

    void bootAdError();

    /**
     * Passes the current and total countdown values.
     */
    void bootAdcountDown(int now, int all);

    void bootAdFinished();

    void isBootAdExist(boolean isAdExisted);

    void bootDownloadFail(String switchVal);

    void prepareBootPlayImageAd(Bitmap bootImgBitmap);

    void prepareBootPlayVideoAd(Handler handler, String videoUrl, int bootVideoInterval);

    void sendTracking(AdStatisticsFields adStatisticsFields);

    void sendAdPlayTimeOut(AdStatisticsFields adStatisticsFields);

    void adRequestError(AdStatisticsFields adStatisticsFields);
}
